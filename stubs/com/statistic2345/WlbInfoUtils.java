// Stand-in for the host statistics SDK's device info (not served): the uid is derived from the device's
// ANDROID_ID and the package name.
package com.statistic2345;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.statistic2345.util.encrypt.WlbMd5Utils;

public final class WlbInfoUtils {

    private WlbInfoUtils() {
    }

    /** The device's uid for this app, or defaultValue when there is no context or no ANDROID_ID. */
    public static String getWlbUid(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return defaultValue;
        }
        return WlbMd5Utils.md5String(androidId + "/" + context.getPackageName());
    }
}
