/*
 * Singleton holding the registered in-app message listener and a connected flag.
 */
package com.galdetix.push.thirdjguang.inapp;

/**
 * 极光应用内消息的监听和连接状态
 */
public class JPushAdManager {

    private static final JPushAdManager INSTANCE = new JPushAdManager();

    /**
     * volatile, so a listener or flag set on one thread is visible on others; the setter accepts
     * null.
     */
    private volatile IJPushAdListener adListener;
    private volatile boolean connected;

    public static JPushAdManager getInstance() {
        return INSTANCE;
    }

    public void setAdListener(IJPushAdListener adListener) {
        this.adListener = adListener;
    }

    public IJPushAdListener getAdListener() {
        return adListener;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
