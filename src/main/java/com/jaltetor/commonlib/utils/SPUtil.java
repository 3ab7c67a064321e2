/*
 * Typed get and set over the SharedPreferences file named in CommonUtil.init, looking the file up
 * again by name on each call. CommonUtil.init must run first; otherwise getContext returns null
 * and the lookup throws.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以初始化时给的名字存取 SharedPreferences
 */
public class SPUtil {

    private static SharedPreferences prefs() {
        return CommonUtil.getContext().getSharedPreferences(CommonUtil.getSpName(), Context.MODE_PRIVATE);
    }

    public static String getValue(String key) {
        return prefs().getString(key, "");
    }

    /**
     * The overload is chosen by the default's type: getValue(key, 0) reads an int and
     * getValue(key, 0L) reads a long. Reading a key stored as the other type throws
     * ClassCastException.
     */
    public static int getValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getValue(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static boolean getValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after this call sees the new value.
     */
    public static void setValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void setValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void setValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
