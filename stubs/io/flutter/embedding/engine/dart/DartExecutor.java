// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: the engine's BinaryMessenger. It keeps the
// platform's handler per channel name and hands Dart's messages to them; messages the platform sends go to the
// Dart side's handler of that channel name (no reply when Dart has none).
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, callback != null ? callback : NO_REPLY);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    /** Dart to platform: a message on a channel; an empty reply when no platform handler is set (MissingPluginException). */
    public void dispatchMessage(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, reply);
        } else {
            reply.reply(null);
        }
    }

    /** The Dart side's handler of what the platform sends on a channel. */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        dartHandlers.put(channel, handler);
    }

    public boolean hasPlatformHandler(String channel) {
        return platformHandlers.containsKey(channel);
    }

    private static final BinaryReply NO_REPLY = new BinaryReply() {
        @Override
        public void reply(Object reply) {
        }
    };
}
