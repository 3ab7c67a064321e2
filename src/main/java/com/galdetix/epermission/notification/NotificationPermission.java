/*
 * Checks whether the app may post notifications and builds the intent for the matching system
 * settings screen, which BasePermission uses to send the user there.
 */
package com.galdetix.epermission.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.galdetix.epermission.BasePermission;
import com.galdetix.epermission.callback.PermissionExecutor;

/**
 * 通知权限：是否允许应用发通知，在系统的应用通知设置中开启
 */
public class NotificationPermission extends BasePermission {

    public NotificationPermission(Context context) {
        super(context);
    }

    @Override
    public boolean isGranted() {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    protected Intent settingsIntent() {
        // Without a context there is no package name to target, so no intent is built.
        if (context == null) {
            return null;
        }
        // From Android 8.0 the per-app notification settings screen is opened for this package;
        // older versions fall back to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            return intent;
        }
        return PermissionExecutor.appDetailsIntent(context);
    }
}
