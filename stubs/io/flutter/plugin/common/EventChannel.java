// Stand-in for Flutter's io.flutter.plugin.common.EventChannel: Dart's "listen" / "cancel" calls on the channel
// name reach the stream handler; events of the active sink go to Dart on the same name as envelopes
// (success: [event], error: [code, message, details], end of stream: null); a cancelled sink sends nothing.
package io.flutter.plugin.common;

import java.util.Arrays;

/**
 * Any method other than listen, or cancel with an active sink, gets the cancel error here, whereas
 * the real channel answers an unknown method with an empty reply.
 */
public class EventChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            private Sink active;

            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = (MethodCall) message;
                try {
                    if ("listen".equals(call.method)) {
                        if (active != null) {
                            // Here an exception from this onCancel aborts the listen and is
                            // answered as an error; the real channel logs it and goes on to
                            // onListen.
                            handler.onCancel(null);
                        }
                        active = new Sink();
                        handler.onListen(call.arguments, active);
                    } else if ("cancel".equals(call.method) && active != null) {
                        active = null;
                        handler.onCancel(call.arguments);
                    } else {
                        reply.reply(Arrays.asList("error", "No active stream to cancel", null));
                        return;
                    }
                    reply.reply(Arrays.asList((Object) null));
                } catch (RuntimeException e) {
                    active = null;
                    reply.reply(Arrays.asList("error", e.getMessage(), null));
                }
            }

            class Sink implements EventSink {
                @Override
                public void success(Object event) {
                    send(Arrays.asList(event));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    send(Arrays.asList(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void endOfStream() {
                    send(null);
                }

                /**
                 * Only the active check stops a sink here; the real sink also stops sending after
                 * its own endOfStream.
                 */
                private void send(Object envelope) {
                    if (active == this) {
                        messenger.send(name, envelope, null);
                    }
                }
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
