/*
 * Caches four device identifiers in SPUtil storage and throttles fresh reads. Each getter returns
 * a stored non-empty value at once. Otherwise it reads from DeviceUtil at most once per 24 hours,
 * recording the attempt time before the read. It returns an empty string when throttled or when
 * the read yields nothing. clearCache removes both the value and the timestamp of every
 * identifier, so the next call reads again at once.
 */
package com.jaltetor.upgradecore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.DeviceUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;

public class DeviceIdCache {

    // 缓存失效时间
    private final static long CACHE_EXPIRE_MS = 24 * 60 * 60 * 1000L;

    /**
     * Each identifier uses a value key and a last-attempt time key. Both must be removed for
     * clearCache to reset the throttle.
     */
    private static final String IMEI_CACHE_KEY           = "KEY_IMEI_SP_CACHE";
    private static final String IMEI_LAST_TIME_KEY       = "KEY_IMEI_SP_LAST_TIME";
    private static final String IMSI_CACHE_KEY           = "KEY_IMSI_SP_CACHE";
    private static final String IMSI_LAST_TIME_KEY       = "KEY_IMSI_SP_LAST_TIME";
    private static final String MAC_CACHE_KEY            = "KEY_MAC_SP_CACHE";
    private static final String MAC_LAST_TIME_KEY        = "KEY_MAC_SP_LAST_TIME";
    private static final String ANDROID_ID_CACHE_KEY     = "KEY_ANDROID_ID_SP_CACHE";
    private static final String ANDROID_ID_LAST_TIME_KEY = "KEY_ANDROID_ID_SP_LAST_TIME";

    /**
     * 删除设备标识的所有缓存
     */
    public static void clearCache() {
        // Any failure is printed and swallowed, so keys after a failing remove may stay stored.
        try {
            LogUtils.d("删除所有缓存");
            SPUtil.remove(IMEI_CACHE_KEY);
            SPUtil.remove(IMEI_LAST_TIME_KEY);
            SPUtil.remove(IMSI_CACHE_KEY);
            SPUtil.remove(IMSI_LAST_TIME_KEY);

            SPUtil.remove(MAC_CACHE_KEY);
            SPUtil.remove(MAC_LAST_TIME_KEY);

            SPUtil.remove(ANDROID_ID_CACHE_KEY);
            SPUtil.remove(ANDROID_ID_LAST_TIME_KEY);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getImei(Context context) {
        String imei = SPUtil.getValue(IMEI_CACHE_KEY);
        if (!TextUtils.isEmpty(imei)) {
            LogUtils.d("从缓存中获取到IMEI：" + imei);
            return imei;
        }
        // A missing timestamp reads as 0, so the first call always fetches, because the current
        // time minus 0 far exceeds 86,400,000 ms.
        long lastTime = SPUtil.getValue(IMEI_LAST_TIME_KEY, 0L);
        long currTime = System.currentTimeMillis();
        // The comparison is strictly greater, so exactly 24 hours after the last attempt still
        // counts as throttled.
        if ((currTime - lastTime) > CACHE_EXPIRE_MS) { // 超过限定时间再次获取
            // The time is stored before the fetch, so an empty result still blocks another
            // attempt. For example, an empty read at 10:00 makes every call until just after 10:00
            // the next day return "".
            SPUtil.setValue(IMEI_LAST_TIME_KEY, currTime);
            imei = DeviceUtil.getIMEI(context);
            LogUtils.d("从缓存中没有获取到IMEI，距离上次获取已超过24小时，重新获取：" + imei);
            if (!TextUtils.isEmpty(imei)) {
                SPUtil.setValue(IMEI_CACHE_KEY, imei);
                return imei;
            }
        } else {
            LogUtils.d("从缓存中没有获取到IMEI，距离上次获取未超过24小时，取消获取");//24h以内不请求
        }
        return "";
    }

    /**
     * Same cache-then-throttle flow as getImei, using the IMSI key pair.
     */
    public static String getImsi(Context context) {
        String imsi = SPUtil.getValue(IMSI_CACHE_KEY);
        if (!TextUtils.isEmpty(imsi)) {
            LogUtils.d("从缓存中获取到IMSI：" + imsi);
            return imsi;
        }
        long lastTime = SPUtil.getValue(IMSI_LAST_TIME_KEY, 0L);
        long currTime = System.currentTimeMillis();
        if ((currTime - lastTime) > CACHE_EXPIRE_MS) { // 超过限定时间再次获取
            SPUtil.setValue(IMSI_LAST_TIME_KEY, currTime);
            imsi = DeviceUtil.getIMSI(context);
            LogUtils.d("从缓存中没有获取到IMSI，距离上次获取已超过24小时，重新获取：" + imsi);
            if (!TextUtils.isEmpty(imsi)) {
                SPUtil.setValue(IMSI_CACHE_KEY, imsi);
                return imsi;
            }
        } else {
            LogUtils.d("从缓存中没有获取到IMSI，距离上次获取未超过24小时，取消获取");//24h以内不请求
        }
        return "";
    }

    /**
     * Same flow as getImei, using the MAC key pair.
     */
    public static String getMac(Context context) {
        String mac = SPUtil.getValue(MAC_CACHE_KEY);
        if (!TextUtils.isEmpty(mac)) {
            LogUtils.d("从缓存中获取到MAC：" + mac);
            return mac;
        }
        long lastTime = SPUtil.getValue(MAC_LAST_TIME_KEY, 0L);
        long currTime = System.currentTimeMillis();
        if ((currTime - lastTime) > CACHE_EXPIRE_MS) { // 超过限定时间再次获取
            SPUtil.setValue(MAC_LAST_TIME_KEY, currTime);
            mac = DeviceUtil.getMac(context);
            LogUtils.d("从缓存中没有获取到MAC，距离上次获取已超过24小时，重新获取：" + mac);
            if (!TextUtils.isEmpty(mac)) {
                SPUtil.setValue(MAC_CACHE_KEY, mac);
                return mac;
            }
        } else {
            LogUtils.d("从缓存中没有获取到MAC，距离上次获取未超过24小时，取消获取");//24h以内不请求
        }
        return "";
    }

    /**
     * Same flow as getImei, using the Android ID key pair.
     */
    public static String getAndroidId(Context context) {
        String androidId = SPUtil.getValue(ANDROID_ID_CACHE_KEY);
        if (!TextUtils.isEmpty(androidId)) {
            LogUtils.d("从缓存中获取到AndroidID：" + androidId);
            return androidId;
        }
        long lastTime = SPUtil.getValue(ANDROID_ID_LAST_TIME_KEY, 0L);
        long currTime = System.currentTimeMillis();
        if ((currTime - lastTime) > CACHE_EXPIRE_MS) { // 超过限定时间再次获取
            SPUtil.setValue(ANDROID_ID_LAST_TIME_KEY, currTime);
            androidId = DeviceUtil.getAndroidId(context);
            LogUtils.d("从缓存中没有获取到AndroidID，距离上次获取已超过24小时，重新获取：" + androidId);
            if (!TextUtils.isEmpty(androidId)) {
                SPUtil.setValue(ANDROID_ID_CACHE_KEY, androidId);
                return androidId;
            }
        } else {
            LogUtils.d("从缓存中没有获取到AndroidID，距离上次获取未超过24小时，取消获取");//24h以内不请求
        }
        return "";
    }

}
