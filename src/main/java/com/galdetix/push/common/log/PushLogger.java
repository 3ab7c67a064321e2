/*
 * Writes debug lines under one fixed tag, gated by a process-wide flag.
 */
package com.galdetix.push.common.log;

import android.util.Log;

/**
 * 推送SDK日志，只在调试模式下输出
 */
public class PushLogger {
    private static final String TAG = "PushSDK";

    /**
     * False until setDebug(true), so nothing is logged by default.
     */
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
