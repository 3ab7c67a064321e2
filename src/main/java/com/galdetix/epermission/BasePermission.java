package com.galdetix.epermission;

import android.content.Context;
import android.content.Intent;

import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.PermissionRequestCallback;

/**
 * A permission granted in a system settings screen. isGranted() checks it, request(callback) requests it.
 */
public abstract class BasePermission {

    protected final Context context;

    public BasePermission(Context context) {
        this.context = context;
    }

    /**
     * Whether the permission is granted.
     */
    public abstract boolean isGranted();

    /**
     * The system screen where the user grants it.
     */
    protected abstract Intent settingsIntent();

    /**
     * Granted: callback.onGranted(). Otherwise the callback may take over the trip to the settings
     * (callback.onSettingsRequired(context, executor) returns true); if it does not, the settings screen is opened.
     */
    public void request(PermissionRequestCallback callback) {
        if (isGranted()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        toSettings(callback);
    }

    protected void toSettings(PermissionRequestCallback callback) {
        PermissionExecutor executor = new PermissionExecutor(context, settingsIntent(), callback);
        if (callback == null || !callback.onSettingsRequired(context, executor)) {
            executor.execute();
        }
    }
}
