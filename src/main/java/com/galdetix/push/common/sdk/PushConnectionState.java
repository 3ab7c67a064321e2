/*
 * Holds one process-wide connected flag behind a singleton.
 */
package com.galdetix.push.common.sdk;

/**
 * 厂商通道是否已连上（拿到 token）
 */
public class PushConnectionState {

    private static final PushConnectionState INSTANCE = new PushConnectionState();

    /**
     * volatile, so a value written on one thread is seen by reads on other threads.
     */
    private volatile boolean connected;

    public static PushConnectionState getInstance() {
        return INSTANCE;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
