// Stand-in server state (see StubServer): what the app's servers would keep, in memory, seeded at start.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class State {

    /** The replies' common frame: status, message, data. */
    static Map<String, Object> reply(int status, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", message);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}
