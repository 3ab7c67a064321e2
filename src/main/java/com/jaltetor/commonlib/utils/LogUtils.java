/*
 * Debug-only logging to android.util.Log. Each method checks CommonUtil.isDebug, so nothing prints
 * before init or when debug is false, and the tag is built from the log name.
 */
package com.jaltetor.commonlib.utils;

import android.util.Log;

/**
 * 仅在 debug 时输出日志，tag 前缀为初始化时给的日志名
 */
public class LogUtils {

    public static void d(String msg) {
        d("", msg);
    }

    public static void d(String tag, String msg) {
        if (CommonUtil.isDebug()) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (CommonUtil.isDebug()) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (CommonUtil.isDebug()) {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    private static String tag(String tag) {
        // A null or empty tag gives the bare log name; otherwise the tag is name-tag, so "Net"
        // with the default name gives "CommonLib-Net". String.valueOf above turns a null message
        // into "null".
        return tag == null || tag.length() == 0 ? CommonUtil.getLogName() : CommonUtil.getLogName() + "-" + tag;
    }
}
