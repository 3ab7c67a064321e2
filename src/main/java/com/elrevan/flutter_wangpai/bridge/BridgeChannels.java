/*
 * Wires two fixed pairs of Flutter channels on the engine's Dart executor, one pair for UserBridge
 * and one for ApkBridge, each pair being a method channel and an event channel. setupChannels is
 * the entry point and needs an engine that already exists. Every incoming method call, listen or
 * cancel builds a new bridge for the given Activity and hands the call to it, so no bridge
 * instance outlives a single callback.
 */
package com.elrevan.flutter_wangpai.bridge;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BridgeChannels {

    /**
     * Sets up UserBridge and then ApkBridge; calling this again replaces the handlers already set
     * on these channel names, since a messenger keeps one handler per name.
     */
    public static void setupChannels(Activity activity, FlutterEngine flutterEngine){

        setupUserBridge(activity,UserBridge.class,flutterEngine);

        setupApkBridge(activity,ApkBridge.class,flutterEngine);
    }

    /**
     * 设置 UserBridge 桥梁
     */
    public static void setupUserBridge(Activity activity,
                                       Class<? extends BaseBridge> bridgeClass,
                                       FlutterEngine flutterEngine) {

        //处理方法回调
        new MethodChannel(flutterEngine.getDartExecutor(), "shouji2345.wangpai/UserBridge_method")
                .setMethodCallHandler(
                        (call, result) -> {
                            // A fresh UserBridge per call means any state the bridge keeps is lost
                            // between calls.
                            handleUserCall(activity,call,result);
                        }
                );

        //处理事件回调
        new EventChannel(flutterEngine.getDartExecutor(),"shouji2345.wangpai/UserBridge_event")
                .setStreamHandler(new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        // onListen and onCancel each get their own UserBridge, so the instance
                        // that received the EventSink is never the one cancelled.
                        new UserBridge(activity).onListen(arguments,events);
                    }

                    @Override
                    public void onCancel(Object arguments) {
                        new UserBridge(activity).onCancel(arguments);
                    }
                });
    }

    private static void handleUserCall(Activity activity,MethodCall call, MethodChannel.Result result) {
        new UserBridge(activity).onMethodCall(call,result);
    }

    /**
     * 设置 ApkBridge 桥梁
     */
    public static void setupApkBridge(Activity activity,
                                      Class<? extends BaseBridge> bridgeClass,
                                      FlutterEngine flutterEngine) {

        //处理方法回调
        new MethodChannel(flutterEngine.getDartExecutor(), "shouji2345.wangpai/ApkBridge_method")
                .setMethodCallHandler(
                        (call, result) -> {
                            handleApkCall(activity,call,result);
                        }
                );

        //处理事件回调
        new EventChannel(flutterEngine.getDartExecutor(),"shouji2345.wangpai/ApkBridge_event")
                .setStreamHandler(new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        // As with UserBridge, the sink goes to an instance that onCancel never
                        // sees.
                        new ApkBridge(activity).onListen(arguments,events);
                    }

                    @Override
                    public void onCancel(Object arguments) {
                        new ApkBridge(activity).onCancel(arguments);
                    }
                });
    }

    private static void handleApkCall(Activity activity,MethodCall call, MethodChannel.Result result) {
        new ApkBridge(activity).onMethodCall(call,result);
    }


}
