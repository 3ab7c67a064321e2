/*
 * Reports whether this app's notification listener service is enabled and, when it is not,
 * supplies the system screen listing notification listeners for BasePermission to open.
 */
package com.galdetix.epermission.notification;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.galdetix.epermission.BasePermission;

/**
 * 通知栏监听权限：应用的 NotificationListenerService 是否被允许读取通知
 */
public class NotificationListenerPermission extends BasePermission {

    public NotificationListenerPermission(Context context) {
        super(context);
    }

    @Override
    public boolean isGranted() {
        // Granted only when this package name is among the enabled listener packages; a null
        // context counts as not granted.
        return context != null && NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    @Override
    protected Intent settingsIntent() {
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }
}
