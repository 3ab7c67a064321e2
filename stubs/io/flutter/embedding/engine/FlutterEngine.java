// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: no Dart VM; the DartExecutor is the messenger
// between the platform's channels and the Dart side, and the plugin registry attaches v2 plugins to the engine and
// to the activity the engine is attached to.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * A single registry serves as both getPlugins and getActivityControlSurface; the real engine also
 * creates its renderer and system channels, and this stub creates neither.
 */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final Registry registry;

    public FlutterEngine(Context context) {
        registry = new Registry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), this));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return registry;
    }

    /** Detaches and removes every plugin. */
    public void destroy() {
        // The DartExecutor and its handlers stay usable after this call, whereas the real destroy
        // also releases the native engine.
        registry.detachFromActivity();
        registry.removeAll();
    }

    private static class Registry implements PluginRegistry, ActivityControlSurface {
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private final FlutterPlugin.FlutterPluginBinding pluginBinding;
        private ActivityPluginBinding activityBinding;

        Registry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
            this.pluginBinding = pluginBinding;
        }

        @Override
        public void add(FlutterPlugin plugin) {
            if (has(plugin.getClass())) {
                return; // as the engine: a second plugin of one class is ignored
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (plugin instanceof ActivityAware && activityBinding != null) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin == null) {
                return;
            }
            if (plugin instanceof ActivityAware && activityBinding != null) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(pluginBinding);
        }

        @Override
        public void removeAll() {
            for (Class<? extends FlutterPlugin> pluginClass : plugins.keySet().toArray(new Class[0])) {
                remove(pluginClass);
            }
        }

        /**
         * Only a full attach and detach exist here; the real surface also has config-change
         * variants, so ActivityAware plugins never get those callbacks from this stub.
         */
        @Override
        public void attachToActivity(final Activity activity) {
            detachFromActivity();
            activityBinding = new ActivityPluginBinding() {
                @Override
                public Activity getActivity() {
                    return activity;
                }
            };
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }

        @Override
        public void detachFromActivity() {
            if (activityBinding == null) {
                return;
            }
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activityBinding = null;
        }
    }
}
