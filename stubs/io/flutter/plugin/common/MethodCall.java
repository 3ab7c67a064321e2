// Stand-in for Flutter's io.flutter.plugin.common.MethodCall: a method name and its arguments as the standard codec
// decodes them (Map as HashMap, int as Integer, Uint8List as byte[], ...).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value of a key of a Map argument; null when there is no argument (another argument: ClassCastException). */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}
