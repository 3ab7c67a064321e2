/*
 * Registers bridges through the v1 PluginRegistry. Each bridge class is built by reflection with
 * the registrar's Activity and then acts as the handler for both a method channel and an event
 * channel named after getBridgeName(). registerAll guards itself with a registry entry keyed by
 * this class's canonical name, so only the first call per registry registers anything.
 */
package com.elrevan.flutter_wangpai.bridge;

import android.app.Activity;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class BridgeRegistrar {

    /**
     * 注册 所有的 bridge
     */
    public static void registerAll(PluginRegistry registry) {
        if (claimRegistration(registry)) return;

        registerBridge(UserBridge.class, registry);
        registerBridge(ApkBridge.class, registry);

    }

    /**
     * 注册一个 bridge
     */
    public static void registerBridge(Class<? extends BaseBridge> bridgeClass,
                                      PluginRegistry registry) {
        PluginRegistry.Registrar registrar = registry.registrarFor(bridgeClass.getName());
        // A null bridge means reflection failed; the stack trace is printed and no channels are
        // made for that class.
        BaseBridge bridge = createBridge(bridgeClass, registrar);
        if (bridge == null) return;

        //处理方法回调
        new MethodChannel(registrar.messenger(), bridge.getBridgeName() + "_method").setMethodCallHandler(bridge);

        //处理事件回调
        new EventChannel(registrar.messenger(), bridge.getBridgeName() + "_event").setStreamHandler(bridge);
    }

    // 通过参数为 Activity 的构造函数反射创建 bridge
    private static BaseBridge createBridge(Class<? extends BaseBridge> bridgeClass,
                                           PluginRegistry.Registrar registrar) {
        try {
            // Each bridge class needs a public constructor taking exactly one Activity;
            // getConstructor does not find non-public ones.
            return bridgeClass.getConstructor(Activity.class).newInstance(registrar.activity());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean claimRegistration(PluginRegistry registry) {
        String key = BridgeRegistrar.class.getCanonicalName();
        // If a different instance has already registered a plugin, skip subsequent calls.
        if (registry.hasPlugin(key)) {
            return true; // Plugin is already registered, repeated calls should no-op.
        }
        registry.registrarFor(BridgeRegistrar.class.getCanonicalName());
        return false;
    }


}
