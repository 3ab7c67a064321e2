// Stand-in for the app's servers (the *.example hosts, the user centre's login server and the upgrade server), which
// cannot be had here: one HTTP server on the JDK's com.sun.net.httpserver. The app reaches it through the stub.server
// setting (com.fennefen.http.ServerRoute) as an HTTP proxy, so each request keeps its original host, path and query;
// it is routed by host and path to an endpoint that answers from the in-memory State.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests reach one handler on the loopback address, run on a cached thread pool, and are counted
 * in busy while they are answered. Each request is parsed into a Call: its host comes from the
 * absolute request URI that a proxy client sends, else from the Host header, with any port
 * stripped, and its query, its form or multipart body and its cookies fill the Call's maps. The
 * endpoint is looked up by host plus raw path in a map that the constructor fills through route(),
 * so a later registration of the same host and path replaces an earlier one. A missing route gives
 * 404 and a thrown exception gives 500, both built by State.reply. A byte[] answer is sent as it
 * is, a String as UTF-8 and anything else as fastjson JSON, and a HEAD request gets the length but
 * no body.
 */
public class StubServer {

    /** One endpoint: answers a call with a JSON-able object (Map, List, bean), a String or bytes. */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    public final State state = new State();
    public final Upgrades upgrades = new Upgrades();
    public final UpgradeCore upgradeCore = new UpgradeCore();
    public final UserCenter userCenter = new UserCenter();
    public final Alliance alliance = new Alliance();
    public final Questions questions = new Questions(alliance);
    public final Pages pages = new Pages();
    public final Addresses addresses = new Addresses();
    public final Orders orders = new Orders(addresses);
    public final MyOrders myOrders = new MyOrders();
    public final Forum forum = new Forum(alliance);
    public final MyPosts myPosts = new MyPosts(alliance);
    public final ForumPosts forumPosts = new ForumPosts(alliance, myPosts);
    public final ForumPublish forumPublish = new ForumPublish(forum);
    public final Certifications certifications = new Certifications();
    public final Help help = new Help();
    public final PayPasswords payPasswords = new PayPasswords();
    public final Security security = new Security();
    public final PackingBoxes packingBoxes = new PackingBoxes();
    public final Profiles profiles = new Profiles();
    public final Deposits deposits = new Deposits();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpServer server;
    private final AtomicInteger busy = new AtomicInteger();

    public StubServer() {
        Regions.register(this);
        Upgrades.register(this);
        UserCenter.register(this);
        Alliance.register(this);
        Questions.register(this);
        Pages.register(this);
        Addresses.register(this);
        Orders.register(this);
        MyOrders.register(this);
        Forum.register(this);
        ForumPosts.register(this);
        MyPosts.register(this);
        ForumPublish.register(this);
        Envs.register(this);
        UpgradeCore.register(this);
        Certifications.register(this);
        Help.register(this);
        PayPasswords.register(this);
        Security.register(this);
        PackingBoxes.register(this);
        Profiles.register(this);
        Deposits.register(this);
    }

    public void route(String host, String path, Endpoint endpoint) {
        routes.put(host + path, endpoint);
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    /** The value for the stub.server setting. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests being answered right now. */
    public int busy() {
        return busy.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        Endpoint endpoint = routes.get(call.host + call.path);
        Object answer;
        try {
            if (endpoint == null) {
                call.status = 404;
                answer = State.reply(404, "no such page: " + call.host + call.path, null);
            } else {
                answer = endpoint.answer(call);
            }
        } catch (Exception e) {
            call.status = 500;
            answer = State.reply(500, String.valueOf(e), null);
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
        if ("HEAD".equals(call.method)) {
            // A HEAD answer tells the body's length and sends no body.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(call.status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(call.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: original host and path, query and form parameters, cookies; the answer's status and cookies. */
    public static class Call {
        public final String host;
        public final String path;
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        /** Uploaded files of a multipart body, by field name. */
        public final Map<String, byte[]> files = new HashMap<>();
        public final HttpExchange exchange;
        public int status = 200;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            URI uri = exchange.getRequestURI();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String name = uri.getHost() != null ? uri.getHost() : hostHeader == null ? "" : hostHeader;
            host = name.replaceFirst(":\\d+$", "");
            path = uri.getRawPath();
            method = exchange.getRequestMethod();
            decode(uri.getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                multipart(readAll(exchange.getRequestBody()), type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
            }
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";\\s*")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
                        }
                    }
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public void setCookie(String name, String value) {
            exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
        }

        /** A multipart/form-data body: parts with a filename go to files, the others to params. */
        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            // the first delimiter has no CRLF before it; a part's headers start after the CRLF that follows it
            int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
            int headers = start < 0 ? -1 : start + delimiter.length;
            while (headers >= 0 && headers + 2 <= body.length && body[headers - 2] != '-') {
                int end = indexOf(body, blank, headers);
                int next = end < 0 ? -1 : indexOf(body, delimiter, end + 4);
                if (next < 0) {
                    return;
                }
                String head = new String(body, headers, end - headers, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
                byte[] content = Arrays.copyOfRange(body, end + 4, next);
                if (name.find()) {
                    if (head.contains("filename=")) {
                        files.put(name.group(1), content);
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                // past the next delimiter and the CRLF after it ("--" after the last one)
                headers = next + delimiter.length + 2;
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            for (int i = from; i <= data.length - part.length; i++) {
                int j = 0;
                while (j < part.length && data[i + j] == part[j]) {
                    j++;
                }
                if (j == part.length) {
                    return i;
                }
            }
            return -1;
        }

        private void decode(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server on the given port (a free one when none) and prints the stub.server value. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub.server=" + server.url());
    }
}
