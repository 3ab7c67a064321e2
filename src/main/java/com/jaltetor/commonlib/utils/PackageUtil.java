/*
 * Reads this app's own PackageInfo through CommonUtil's context, falling back to 0 and an empty
 * string.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 本应用的包信息
 */
public class PackageUtil {

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        Context context = CommonUtil.getContext();
        try {
            // Before init the context is null. The resulting NullPointerException is thrown inside
            // the try, so it ends as null just like a missing package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
