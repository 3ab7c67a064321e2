/*
 * Builds one ShimPluginRegistry over the given engine, and the seven plugins' static registerWith
 * methods are called through it in the listed order, each with its own registrar.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Registers the app's Flutter plugins with the engine. They are v1 plugins (registerWith(Registrar)), so they go
 * through the shim registry, each under its class name.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        // ShimPluginRegistry rejects a key it has already handed out, so every plugin is keyed by
        // its own fully qualified class name.
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
        // Each registrar ties its plugin to this engine.
        com.galnerel.flutter2345_bindwx.BindwxPlugin.registerWith(shimPluginRegistry.registrarFor("com.galnerel.flutter2345_bindwx.BindwxPlugin"));
        com.galnerel.flutter2345_env_switch.EnvSwitchPlugin.registerWith(shimPluginRegistry.registrarFor("com.galnerel.flutter2345_env_switch.EnvSwitchPlugin"));
        com.galnerel.flutter2345_face.FaceDetectPlugin.registerWith(shimPluginRegistry.registrarFor("com.galnerel.flutter2345_face.FaceDetectPlugin"));
        com.galnerel.flutter2345_push.PushPlugin.registerWith(shimPluginRegistry.registrarFor("com.galnerel.flutter2345_push.PushPlugin"));
        com.galnerel.flutter2345_share.SharePlugin.registerWith(shimPluginRegistry.registrarFor("com.galnerel.flutter2345_share.SharePlugin"));
        com.galnerel.flutter2345_statistics.StatisticsPlugin.registerWith(shimPluginRegistry.registrarFor("com.galnerel.flutter2345_statistics.StatisticsPlugin"));
        com.galnerel.flutter2345proxy.ProxyPlugin.registerWith(shimPluginRegistry.registrarFor("com.galnerel.flutter2345proxy.ProxyPlugin"));
    }
}
