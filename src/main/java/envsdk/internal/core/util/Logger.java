/*
 * Debug-level logging under a fixed tag or a caller's tag.
 */
package envsdk.internal.core.util;

import android.util.Log;

/**
 * Log of the env SDK
 */
public class Logger {

    public static final String TAG = "EnvSwitcher";

    public static void log(String msg) {
        logWithTag(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        // A null msg is logged as the text null.
        Log.d(tag, String.valueOf(msg));
    }
}
