/*
 * Launches the system package installer for a downloaded APK file and reports the outcome to the
 * statistics helpers. On API 24 and above the file is exposed through a FileProvider content URI,
 * and every activity that can handle the view intent is granted read and write access to it. On
 * older versions a plain file URI is used. A successful launch also stores the launch time in
 * preferences.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.statistics.StatisticsHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 安装工具类
 */
public class ApkInstaller {
    private static final String TAG = ApkInstaller.class.getSimpleName();
    /**
     * This is evaluated when the class loads, so CommonUtil.getApplication() must already return
     * the application. FileProvider.getUriForFile rejects any authority that is not declared by a
     * provider.
     */
    private static final String FILE_PROVIDER_AUTHORITY = CommonUtil.getApplication().getPackageName() + ".upgrade.fileprovider";

    /**
     * 安装APK
     */
    public static void installApk(Context context, File file, UnityUpdateResponse unityUpdateResponse) {
        // Invalid input returns silently, and no statistics event is recorded.
        if (context == null || file == null || !file.exists() || unityUpdateResponse == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tarVersionCode", unityUpdateResponse.getVersion());
        params.put("tarVersionName", unityUpdateResponse.getUser_version());
        params.put("result", "success");
        // These events are sent before the installer is launched, so "success" here only means the
        // install step was reached. The launch outcome itself goes to StaticsEngine below.
        StatisticsHelper.onEventWithParams(context, "install", "", params);
        StatisticsHelper.onEvent(context, "app_upgrade_install_dlg_success");
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because callers may pass a non-activity context, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // 判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
                LogUtils.d(TAG, "FileProvider uri:" + uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resInfoList != null && resInfoList.size() > 0) {
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
            }
            // The APK MIME type is what routes this intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            StaticsEngine.onInstallResult(unityUpdateResponse, true);
            SPUtil.setValue("key_install_page_time", System.currentTimeMillis());
        } catch (Exception e) {
            // Any exception, such as a file path the provider does not cover or no activity to
            // handle the intent, is reported as a failed install launch.
            StaticsEngine.onInstallResult(unityUpdateResponse, false);
            e.printStackTrace();
        }
    }
}
