/*
 * Collects extras into one Bundle through chained calls; build returns that same Bundle, so later
 * puts still change it.
 */
package envsdk.internal.core.base;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Chained builder of the extras an activity is started with
 */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putBundle(String key, Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public Bundle build() {
        return bundle;
    }
}
