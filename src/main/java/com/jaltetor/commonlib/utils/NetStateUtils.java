/*
 * Reports the active network from ConnectivityManager: its type as a string, whether it is
 * connected, and whether it is WiFi. Every path treats an unavailable context or service as no
 * network.
 */
package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStateUtils {

    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_NONE = "none";

    /**
     * 当前网络类型："wifi"、"mobile"，无网络为 "none"
     */
    public static String getNetworkType() {
        // Uses the context saved by CommonUtil.init. Before init that context is null and the
        // result is "none".
        NetworkInfo info = activeNetwork(CommonUtil.getContext());
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than WiFi is reported as mobile; an ethernet connection, for
        // example, gives "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns null for a null context, a missing service, no active network, or any exception, so
     * callers need only a null check.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
