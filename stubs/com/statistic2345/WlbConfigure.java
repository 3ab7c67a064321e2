// Stand-in for the host statistics SDK's configuration (not served): records the switches the app sets.
package com.statistic2345;

import com.statistic2345.internal.bean.BeanPrivacy;

public final class WlbConfigure {

    private static String mainChannel;
    private static boolean debugEnable;
    private static boolean policyGranted;
    private static boolean appActiveEnable;
    private static boolean processMonitorEnable;
    private static boolean thirdAppsTrafficDataEnable;
    private static boolean checkVirtualApkEnable;
    private static boolean cheatInstallApkDataEnable;
    private static int appArriveIntervalHours;
    private static BeanPrivacy privacyConfig;
    private static boolean checkPermissionBeforeCreateUid;

    private WlbConfigure() {
    }

    public static void setMainChannel(String channel) {
        mainChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void setAppActiveEnable(boolean enable) {
        appActiveEnable = enable;
    }

    public static void setProcessMonitorEnable(boolean enable) {
        processMonitorEnable = enable;
    }

    public static void setThirdAppsTrafficDataEnable(boolean enable) {
        thirdAppsTrafficDataEnable = enable;
    }

    public static void setCheckVirtualApkEnable(boolean enable) {
        checkVirtualApkEnable = enable;
    }

    public static void setCheatInstallApkDataEnable(boolean enable) {
        cheatInstallApkDataEnable = enable;
    }

    public static void setAppArriveIntervalHours(int hours) {
        appArriveIntervalHours = hours;
    }

    public static void setPrivacyConfig(BeanPrivacy privacy) {
        privacyConfig = privacy;
    }

    public static void setCheckPermissionBeforeCreateUid(boolean check) {
        checkPermissionBeforeCreateUid = check;
    }

    public static String getMainChannel() {
        return mainChannel;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }

    public static boolean isAppActiveEnable() {
        return appActiveEnable;
    }

    public static boolean isProcessMonitorEnable() {
        return processMonitorEnable;
    }

    public static boolean isThirdAppsTrafficDataEnable() {
        return thirdAppsTrafficDataEnable;
    }

    public static boolean isCheckVirtualApkEnable() {
        return checkVirtualApkEnable;
    }

    public static boolean isCheatInstallApkDataEnable() {
        return cheatInstallApkDataEnable;
    }

    public static int getAppArriveIntervalHours() {
        return appArriveIntervalHours;
    }

    public static BeanPrivacy getPrivacyConfig() {
        return privacyConfig;
    }

    public static boolean isCheckPermissionBeforeCreateUid() {
        return checkPermissionBeforeCreateUid;
    }
}
