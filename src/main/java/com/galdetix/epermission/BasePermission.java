package com.galdetix.epermission;

import android.content.Context;
import android.content.Intent;

import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.b;

/**
 * A permission granted in a system settings screen. b() checks it, c(callback) requests it (the SDK's obfuscated
 * names, kept as its callers use them).
 */
public abstract class BasePermission {

    protected final Context context;

    public BasePermission(Context context) {
        this.context = context;
    }

    /**
     * Whether the permission is granted.
     */
    public abstract boolean b();

    /**
     * The system screen where the user grants it.
     */
    protected abstract Intent settingsIntent();

    /**
     * Granted: callback.b(). Otherwise the callback may take over the trip to the settings (callback.a(context,
     * executor) returns true); if it does not, the settings screen is opened.
     */
    public void c(b callback) {
        if (b()) {
            if (callback != null) {
                callback.b();
            }
            return;
        }
        toSettings(callback);
    }

    protected void toSettings(b callback) {
        PermissionExecutor executor = new PermissionExecutor(context, settingsIntent(), callback);
        if (callback == null || !callback.a(context, executor)) {
            executor.execute();
        }
    }
}
