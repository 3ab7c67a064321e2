/*
 * Base for Flutter bridges that each serve one method channel and one event channel for an
 * Activity; subclasses supply the name that BridgeRegistrar extends with _method and _event.
 */
package com.elrevan.flutter_wangpai.bridge;

import android.app.Activity;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public abstract class BaseBridge implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    protected Activity activity;

    public BaseBridge(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 在UI线程中运行
     */
    void runUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    /**
     * 获取此桥对应的Activity
     */
    Activity getActivity() {
        return activity;
    }

    /**
     * 获取此桥名称，用于拼接通道名称
     */
    abstract String getBridgeName();
}
