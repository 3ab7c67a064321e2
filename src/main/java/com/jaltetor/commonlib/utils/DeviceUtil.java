/*
 * Reads device identifiers from the telephony, WiFi and settings services. Every failure becomes
 * an empty string, so callers never get null.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识；无权限或取不到时为空串
 */
public class DeviceUtil {

    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception ends in the catch and gives an empty string. Examples are a
            // SecurityException without phone-state permission, or a NullPointerException when the
            // service is absent.
            return nonNull(manager.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(manager.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            // Missing connection info also gives an empty string.
            return info == null ? "" : nonNull(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps null to an empty string so every getter returns a non-null value.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
