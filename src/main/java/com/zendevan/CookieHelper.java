/*
 * Stores user-center strings in one private SharedPreferences file. The get, getString and
 * getValue readers all reach the same entries, and so do the three writers.
 */
package com.zendevan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户中心的本地存储（登录态 Cookie、上次登录的手机号 usercenter_phone 与用户名 usercenter_name）。
 * 三组读写方法名用的是同一份存储；值为 null 即删除。
 */
public class CookieHelper {

    private static final String NAME = "usercenter_cookie";

    /**
     * Fallback used by prefs when a caller passes a null context, so init must run first in that
     * case.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        return (context != null ? context : appContext).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, but readers in this process see the new value at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return get(context, key);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static String getValue(Context context, String key) {
        return get(context, key);
    }

    public static void putValue(Context context, String key, String value) {
        put(context, key, value);
    }
}
