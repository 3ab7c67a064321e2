/*
 * Thin wrappers over android.util.Log: i always logs under the fixed UserCenter tag, while d and e
 * take the caller's tag.
 */
package com.zendevan.library1.util;

import android.util.Log;

/**
 * 用户中心日志
 */
public class UcLog {

    private static final String TAG = "UserCenter";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
