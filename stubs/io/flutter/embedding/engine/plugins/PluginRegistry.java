// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry: the engine's v2 plugins, one per class.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /** Attaches the plugin to the engine (and to the attached activity when it is ActivityAware). */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);

    void removeAll();
}
