/*
 * Groups one or more runtime permissions and counts the group as granted only when every member
 * is. request asks the system through the activity's retained PermissionFragment. In the result
 * callback it re-checks each permission instead of reading grantResults, then picks between the
 * granted callback, the settings screen via toSettings, and onDenied.
 */
package com.galdetix.epermission.runtime;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.BasePermission;
import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.PermissionRequestCallback;
import com.galdetix.permissionsdk.core.PermissionFragment;

/**
 * 运行时权限：由系统弹框申请；被永久拒绝（不再询问）后只能去应用设置中开启
 */
public class RuntimePermission extends BasePermission {

    private final String[] permissions;

    public RuntimePermission(Context context, String[] permissions) {
        super(context);
        // A null array becomes empty, and with no permissions isGranted returns true for any
        // non-null context.
        this.permissions = permissions != null ? permissions : new String[0];
    }

    @Override
    public boolean isGranted() {
        if (context == null) {
            return false;
        }
        // Stops at the first permission not granted, so a single denial makes the whole group
        // denied.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Intent settingsIntent() {
        return PermissionExecutor.appDetailsIntent(context);
    }

    /**
     * Asks the system when the context is a FragmentActivity (without one only the settings are left). A denial
     * the system will not ask again goes to the settings; any other denial is callback.onDenied().
     */
    @Override
    public void request(final PermissionRequestCallback callback) {
        if (isGranted()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            toSettings(callback);
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        PermissionFragment.get(activity).request(permissions, new PermissionFragment.OnResultListener() {
            @Override
            public void onResult(String[] asked, int[] grantResults) {
                // Grant state is read again from the system rather than from grantResults, so the
                // group is judged on its current state as a whole.
                if (isGranted()) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                    return;
                }
                for (String permission : permissions) {
                    // checkSelfPermission is tested first because
                    // shouldShowRequestPermissionRationale is also false for granted permissions,
                    // and those must not send the user to the settings. One permission in this
                    // state is enough.
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        toSettings(callback);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
    }
}
