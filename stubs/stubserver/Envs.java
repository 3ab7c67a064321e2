// Stand-in server (see StubServer): the company's deployments of one service that the env switcher
// (com.galdetix.env) points clients at, "api.company.example" online and "api.<env>.company-cn.example" in each test
// environment; GET /env tells which deployment took the request.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class Envs {

    static final String SERVICE = "api";

    /** The environments the service is deployed in. */
    static final String[] DEPLOYED = {"online", "test", "dev", "pre"};

    static void register(StubServer server) {
        for (final String env : DEPLOYED) {
            String host = "online".equals(env) ? SERVICE + ".company.example" : SERVICE + "." + env + ".company-cn.example";
            server.route(host, "/env", call -> {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("env", env);
                data.put("host", call.host);
                return State.reply(200, "ok", data);
            });
        }
    }
}
