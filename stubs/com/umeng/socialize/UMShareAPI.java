// Stand-in for the social share SDK service (not served). Sharing really happens in the platform's app, so this
// records each share and answers its listener: onStart, then, when the platform's app is not installed,
// onError with error code 2008. With the app installed the share stays pending; whoever plays the app
// answers through the recorded ShareAction's callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public final class UMShareAPI {

    /** Error code the SDK puts in the message when the platform's app is missing. */
    public static final String ERROR_NOT_INSTALLED = "2008";

    private static UMShareAPI instance;

    private final List<ShareAction> shares = new ArrayList<>();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void share(Activity activity, ShareAction action) {
        synchronized (this) {
            shares.add(action);
        }
        UMShareListener listener = action.getCallback();
        if (listener == null) {
            return;
        }
        SHARE_MEDIA platform = action.getPlatform();
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, new Throwable("error code " + ERROR_NOT_INSTALLED
                    + ": the app for " + platform + " is not installed"));
        }
    }

    /** Every share requested so far, oldest first. */
    public synchronized List<ShareAction> getShares() {
        return new ArrayList<>(shares);
    }
}
