package com.galdetix.epermission.config;

import android.util.Log;

/**
 * Debug switch of the permission SDK (EPermission.setDebug); log() writes only while it is on.
 */
public class DebugConfig {

    public static final String TAG = "EPermission";

    public static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
