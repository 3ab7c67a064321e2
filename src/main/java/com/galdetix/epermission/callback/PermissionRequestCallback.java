package com.galdetix.epermission.callback;

import android.content.Context;

/**
 * Result of a permission request.
 */
public interface PermissionRequestCallback {

    /**
     * The permission has to be granted in the system settings. Return true to take over with the executor
     * (execute() goes there, cancel() gives up); false lets the SDK open the settings itself.
     */
    boolean onSettingsRequired(Context context, PermissionExecutor executor);

    /**
     * Denied, or the settings could not be opened.
     */
    void onDenied();

    /**
     * Granted.
     */
    void onGranted();
}
