// Stand-in for Flutter's io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry: serves v1 plugins
// (registerWith(Registrar)) under the v2 engine. Its registrars read the engine's messenger, the application context
// and the attached activity from one plugin it adds to the engine.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Every registrar reads the one shared Bindings plugin, so what a registrar returns changes as the
 * engine and activity attach and detach; unlike the real shim, these registrars offer no result or
 * permission listeners, views, textures or asset lookups.
 */
public class ShimPluginRegistry implements PluginRegistry {

    private final Set<String> pluginKeys = new HashSet<>();
    private final Bindings bindings = new Bindings();

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(bindings);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        if (!pluginKeys.add(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        return new ShimRegistrar();
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return pluginKeys.contains(pluginKey);
    }

    private static class Bindings implements FlutterPlugin, ActivityAware {
        FlutterPluginBinding engine;
        ActivityPluginBinding activity;

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
            engine = binding;
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
            engine = null;
        }

        @Override
        public void onAttachedToActivity(ActivityPluginBinding binding) {
            activity = binding;
        }

        @Override
        public void onDetachedFromActivityForConfigChanges() {
            activity = null;
        }

        @Override
        public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
            activity = binding;
        }

        @Override
        public void onDetachedFromActivity() {
            activity = null;
        }
    }

    private class ShimRegistrar implements Registrar {
        @Override
        public Activity activity() {
            return bindings.activity != null ? bindings.activity.getActivity() : null;
        }

        @Override
        public Context context() {
            return bindings.engine.getApplicationContext();
        }

        @Override
        public Context activeContext() {
            return activity() != null ? activity() : context();
        }

        @Override
        public BinaryMessenger messenger() {
            return bindings.engine.getBinaryMessenger();
        }
    }
}
