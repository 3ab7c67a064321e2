// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry: the v1 plugin registry and the Registrar a v1
// plugin's registerWith receives (served under the v2 engine by ShimPluginRegistry).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {

    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    interface Registrar {
        /** The activity the plugin runs in (null when none is attached). */
        Activity activity();

        /** The application context. */
        Context context();

        /** The activity when one is attached, else the application context. */
        Context activeContext();

        BinaryMessenger messenger();
    }
}
