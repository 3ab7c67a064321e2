// Stand-in for the Flutter host's Dart side (the Flutter UI, not in the tree): calls a channel's method with the
// types Dart's standard codec gives the platform (Map as HashMap, int as Integer, Uint8List as byte[]) and records
// the answer (success, error or notImplemented); listens to an event channel and records its events.
package dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

public class DartSide {

    private final DartExecutor executor;

    public DartSide(FlutterEngine engine) {
        executor = engine.getDartExecutor();
    }

    /** One answer or event, as Dart sees it; kind is null until it comes. */
    public static class Reply {
        public String kind;
        public Object value;
        public String code;
        public String message;
        public Object details;

        void take(Object envelope, String none) {
            List<?> list = (List<?>) envelope;
            if (list == null) {
                kind = none;
            } else if (list.size() == 1) {
                kind = "success";
                value = list.get(0);
            } else {
                kind = "error";
                code = (String) list.get(0);
                message = (String) list.get(1);
                details = list.get(2);
            }
        }

        @Override
        public String toString() {
            return "success".equals(kind) ? "success " + value : "error".equals(kind) ? "error " + code + " " + message
                    : String.valueOf(kind);
        }
    }

    /** invokeMethod(method, arguments) on a method channel; the reply is filled in when the platform answers. */
    public Reply invoke(String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        executor.dispatchMessage(channel, new MethodCall(method, arguments), new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object envelope) {
                reply.take(envelope, "notImplemented");
            }
        });
        return reply;
    }

    /** receiveBroadcastStream(arguments).listen on an event channel: the events as they come ("end" closes it). */
    public List<Reply> listen(String channel, Object arguments) {
        final List<Reply> events = new ArrayList<>();
        executor.setDartMessageHandler(channel, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                Reply event = new Reply();
                event.take(message, "end");
                events.add(event);
            }
        });
        invoke(channel, "listen", arguments);
        return events;
    }

    public Reply cancel(String channel, Object arguments) {
        return invoke(channel, "cancel", arguments);
    }

    /** A Dart map literal as the codec hands it over: keys and values in turn. */
    public static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
