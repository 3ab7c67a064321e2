// Stand-in for the social share SDK's platform keys (not served): records the chat platform app id/key and FileProvider.
package com.umeng.socialize;

public final class PlatformConfig {

    private static String weixinAppId;
    private static String weixinAppKey;
    private static String wxFileProvider;

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appKey) {
        weixinAppId = appId;
        weixinAppKey = appKey;
    }

    public static synchronized void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static synchronized String getWeixinAppId() {
        return weixinAppId;
    }

    public static synchronized String getWeixinAppKey() {
        return weixinAppKey;
    }

    public static synchronized String getWXFileProvider() {
        return wxFileProvider;
    }
}
