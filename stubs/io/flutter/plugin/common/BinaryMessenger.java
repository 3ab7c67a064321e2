// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the engine is a host these machines lack).
// No codec: messages are plain Java objects, handed from one side to the other by channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Platform to Dart: a message on a channel; the reply (if any) comes back through callback. */
    void send(String channel, Object message, BinaryReply callback);

    /** Dart to platform: the handler of a channel's messages (null removes it). */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
