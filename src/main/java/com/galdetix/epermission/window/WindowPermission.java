/*
 * Reports whether the app may draw overlay windows and gives the system overlay settings intent
 * for this package.
 */
package com.galdetix.epermission.window;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galdetix.epermission.BasePermission;

/**
 * 悬浮窗权限：Android 6.0 起在系统设置中开启，之前安装即有
 */
public class WindowPermission extends BasePermission {

    public WindowPermission(Context context) {
        super(context);
    }

    @Override
    public boolean isGranted() {
        // Below Android 6.0 there is no runtime overlay check, so the permission always counts as
        // granted there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context != null && Settings.canDrawOverlays(context);
    }

    @Override
    protected Intent settingsIntent() {
        // No intent when there is no context or the overlay settings screen does not apply.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // The package: URI names this app to the overlay settings screen.
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }
}
