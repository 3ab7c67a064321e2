package com.galdetix.permissionsdk.core;

import com.galdetix.epermission.BuildConfig;
import com.galdetix.epermission.config.DebugConfig;

/**
 * SDK state set by EPermission.init. Requests do not depend on it: they work with the context they are given.
 */
public class PermissionSdk {

    private static boolean sInitialized = false;

    public static void init() {
        sInitialized = true;
        DebugConfig.log("PermissionSdk init " + BuildConfig.VERSION_NAME);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
