// Stand-in for the com.xiaomi.mipush.sdk push client (not served): holds the app's logger; the client logs its calls to it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class b_2 {
    private static LoggerInterface sLogger;

    public static void a(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    static void log(String content) {
        LoggerInterface logger = sLogger;
        if (logger != null) {
            logger.log(content);
        }
    }
}
