/*
 * Saves and reads one token per channel in private SharedPreferences, keyed by the enum constant's
 * name, for example HUAWEI.
 */
package com.galdetix.push.common.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.log.PushLogger;

/**
 * 厂商通道 token，按通道类型保存在 SharedPreferences
 */
public class PushTokenStore {

    private static final String PREFS_NAME = "push_sdk_token";

    public static void save(PushClientType type, String token) {
        SharedPreferences prefs = prefs();
        // Before PushSdk.init there is no context, so save does nothing and get returns null.
        if (prefs == null || type == null) {
            return;
        }
        PushLogger.log("PushTokenStore save " + type + ":" + token);
        // apply writes in the background; under SharedPreferences rules, a null token removes the
        // key.
        prefs.edit().putString(type.name(), token).apply();
    }

    public static String get(PushClientType type) {
        SharedPreferences prefs = prefs();
        if (prefs == null || type == null) {
            return null;
        }
        return prefs.getString(type.name(), null);
    }

    private static SharedPreferences prefs() {
        Context context = PushSdk.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
