/*
 * Static entry point for permission requests. The runtime, window, notification and
 * notificationListener methods each return a new request object for one kind of permission. The
 * entry, request, check and privacy-dialog methods pass their arguments unchanged to
 * PermissionHelper. init stores the Application for later lookups through getApplication and
 * initializes PermissionSdk, while setDebug and setStatistic flip process-wide flags in the config
 * classes.
 */
package com.galdetix.epermission;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.config.DebugConfig;
import com.galdetix.epermission.config.StatisticConfig;
import com.galdetix.epermission.notification.NotificationListenerPermission;
import com.galdetix.epermission.notification.NotificationPermission;
import com.galdetix.epermission.runtime.RuntimePermission;
import com.galdetix.epermission.window.WindowPermission;
import com.galdetix.permissionsdk.bean.PermissionInfo;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.galdetix.permissionsdk.core.PermissionSdk;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限请求类
 */
public class EPermission {

    /**
     * Set only by init; getApplication returns null until init has been called.
     */
    private static Application sApplication;

    /**
     * 请求运行时权限
     */
    public static RuntimePermission runtime(Context context, String[]... permissions) {
        // Flattens the arrays in argument order into one array, skipping null arrays and keeping
        // duplicates; for example {A,B}, null, {B} gives {A,B,B}.
        List<String> list = new ArrayList<>();
        for (String[] permission : permissions) {
          if (permission!=null){
              list.addAll(Arrays.asList(permission));
          }
        }
        String[] perTmp = list.toArray(new String[0]);
        return new RuntimePermission(context, perTmp);
    }
    public static RuntimePermission runtime(Context context, String... permissions) {
        // The array is passed on as given, without the null filtering done by the overload above.
        return new RuntimePermission(context, permissions);
    }

    /**
     * 请求窗口权限
     */
    public static WindowPermission window(Context context) {
        return new WindowPermission(context);
    }

    /**
     * 请求 通知权限
     */
    public static NotificationPermission notification(Context context) {
        return new NotificationPermission(context);
    }

    /**
     *   请求 通知栏监听权限
     */
    public static NotificationListenerPermission notificationListener(Context context) {
        return new NotificationListenerPermission(context);
    }

    public static void setDebug(boolean enabled) {
        // Static flag, so the setting applies to every later request in the process rather than to
        // one instance.
        DebugConfig.enabled = enabled;
    }

    public static void setStatistic(boolean enabled) {
        StatisticConfig.enabled = enabled;
    }

    public static void init(Application application) {
        // Each call replaces the stored Application and runs PermissionSdk.init again.
        sApplication = application;
        PermissionSdk.init();
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static void checkAndRequestEntryPermission(FragmentActivity activity, IPermissionCallback callback,
                                                      PermissionInfo... permissionInfos) {
        PermissionHelper.checkAndRequestEntryPermission(activity, callback, permissionInfos);
    }

    public static void requestPermission(FragmentActivity activity, IPermissionCallback callback,
                                                      PermissionInfo... permissionInfos) {
        PermissionHelper.requestPermission(activity, callback, permissionInfos);
    }

    /**
     * This overload returns the check result directly, while the overload below reports it through
     * IPermissionCheckCallback.
     */
    public static boolean checkPermission(Context context, String... permissions) {
        return PermissionHelper.checkPermission(context, permissions);
    }

    public static void checkPermission(Context context, IPermissionCheckCallback callback, String... permissions) {
        PermissionHelper.checkPermission(context, callback, permissions);
    }

    public static void checkAndRequestPermission(Context context, String permission, String appName, int requestPermissionCode, IPermissionSingleCheckCallback callback) {
        PermissionHelper.checkAndRequestPermission(context, permission, appName, requestPermissionCode, callback);
    }

    /**
     * Takes a FragmentActivity, unlike the Context-based checks, and passes the privacy config and
     * callback straight to PermissionHelper.
     */
    public static void checkAndShowPrivacyDialogIfNeed(FragmentActivity activity, PrivacyConfig privacyConfig, OnPrivacyCallback callback) {
        PermissionHelper.checkAndShowPrivacyDialogIfNeed(activity, privacyConfig, callback);
    }
}
