/*
 * Reports notification opens to JPush's JPushInterface through reflection, looking the class and
 * method up by name on each call. Any failure, including an absent class or method, is caught,
 * printed and not rethrown to the caller.
 */
package com.galdetix.pushlibrary.report;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reports notification openings to JPush through reflection.
 */
public class JPushReporter {

    /**
     * Calls the two-argument reportNotificationOpened; the null receiver in invoke relies on that
     * method being static.
     */
    public static void reportNotificationOpened(Context context, String msgId) {
        try {
            Class<?> jpushInterface = Class.forName("cn.jpush.android.api.JPushInterface");
            Method method = jpushInterface.getMethod("reportNotificationOpened", Context.class, String.class);
            method.invoke(null, context, msgId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void reportNotificationOpenedWithRomType(Context context, String msgId, byte romType) {
        try {
            Class<?> jpushInterface = Class.forName("cn.jpush.android.api.JPushInterface");
            // Listing byte.class selects the three-argument overload; romType is boxed for invoke
            // and unboxed back to byte by the call.
            Method method = jpushInterface.getMethod(
                    "reportNotificationOpened", Context.class, String.class, byte.class);
            method.invoke(null, context, msgId, romType);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
