package com.galdetix.epermission.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galdetix.epermission.config.DebugConfig;

/**
 * Takes the user to the system screen where a permission is granted, or gives up.
 */
public class PermissionExecutor {

    private final Context context;
    private final Intent settingsIntent;
    private final PermissionRequestCallback callback;

    public PermissionExecutor(Context context, Intent settingsIntent, PermissionRequestCallback callback) {
        this.context = context;
        this.settingsIntent = settingsIntent;
        this.callback = callback;
    }

    /**
     * Opens the permission's settings screen, else the app's details screen; when neither opens, the
     * callback hears a denial.
     */
    public void execute() {
        if (!start(settingsIntent) && !start(appDetailsIntent(context))) {
            cancel();
        }
    }

    public void cancel() {
        if (callback != null) {
            callback.onDenied();
        }
    }

    private boolean start(Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            DebugConfig.log("open settings failed: " + e);
            return false;
        }
    }

    /**
     * The app's page in the system settings (its permissions are there).
     */
    public static Intent appDetailsIntent(Context context) {
        if (context == null) {
            return null;
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}
