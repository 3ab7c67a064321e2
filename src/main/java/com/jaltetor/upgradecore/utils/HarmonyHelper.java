/*
 * Detects HarmonyOS through reflection and reads related system values. readBuildOsBrand feeds
 * both the public name check and the private exact-brand check that getPureModeState uses.
 * getPlatformVersion reads a system property through a reflective SystemProperties.get. Each
 * reflective failure is printed and turned into an empty or default result rather than thrown.
 */
package com.jaltetor.upgradecore.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * @Description Harmony辅助类
 */
public class HarmonyHelper {

    // 标识时定义你的log标签，方便在logcat里查看
    private static final String LOG_TAG = "HarmonyHelper";

    private static final String HARMONY_BRAND = "harmony";

    public static String getHarmonyOsName() {
        // Matches any brand containing the lowercase "harmony", while isHarmonyOs below requires
        // the brand to equal it exactly.
        return readBuildOsBrand().contains(HARMONY_BRAND) ? "HarmonyOS" : "";
    }

    private static boolean isHarmonyOs() {
        if (readBuildOsBrand().equals(HARMONY_BRAND)) {
            return true;
        }
        return false;
    }

    /**
     * 获取系统品牌
     *
     * @return 系统品牌
     */
    public static String readBuildOsBrand() {
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Method loadLibrary = clz.getMethod("getOsBrand");
            // The getter is invoked as a static method, so the receiver passed to invoke is
            // ignored. A missing class or method lands in the catch and gives "".
            return (String) loadLibrary.invoke(clz);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getPlatformVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    private static String getSystemProperty(String properName, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String value = (String) method.invoke(spClz, properName);
            // An empty property value is treated as absent and yields the default.
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int getPureModeState(Context context) {
        // Non-Harmony devices and a null context report 1. On Harmony the secure setting is read
        // with 0 when unset, and a failure leaves 1.
        if (!isHarmonyOs()) {
            return 1;
        }
        int pureModeState = 1;
        try {
            if (context != null) {
                pureModeState = Settings.Secure.getInt(context.getContentResolver(), "pure_mode_state", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pureModeState;
    }
}
