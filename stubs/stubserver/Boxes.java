// Stand-in server (see StubServer): the members' packing boxes (装机盒子) and the boxes themselves. Boxes are kept per
// member's phone, each {imei, number, wifi and its password (what the box was last told to join), online (the box
// reaches the company's server), the networks the box sees, its admin login}. The box's own Wi-Fi is
// Cathay_<last six of the IMEI>; which box's Wi-Fi the phone has joined is the world's doing, so a test says it with
// join(imei) as it puts the phone on that network.
// - app.example /app/box/wifilist (POST time, client, sign): the networks the joined box reported, for its owner.
// - app.example /app/box/setwifi (POST time, essid, user, passwd, sign): the network handed to the joined box through
//   the server; refused (errorCode 504) while the box is offline.
// - box.example /cgi-bin/setwifi (GET wssid, wkey, ..., Basic auth): the joined box's own admin page; it needs no
//   server and no member, only the box's admin login.
// The signed requests carry sign = Base64(md5(values sorted by key) XOR md5(key)), checked here.
// Seed: 13800000001 has two boxes (the first online, the second offline), 13800000003 one.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Boxes {

    static final String PROFILE = "app.example";
    static final String BOX = "box.example";
    static final String SIGN_KEY = "{SIGN-KEY-PLACEHOLDER}";

    /** Networks a box sees: name, auth suite, signal level. */
    static final Object[][] NETWORKS = {
            {"Office-WiFi", "WPA2-PSK", -45},
            {"Home_2.4G", "WPA-PSK", -60},
            {"Staff-Corp", "WPA2-EAP", -70},
    };

    public static class Box {
        public String imei;
        /** The box's number as the member's list shows it. */
        public String number;
        public String wifi;
        public String wifiPassword;
        public boolean online = true;
        public String adminUser = "root";
        public String adminPassword = "admin";
        /** The networks the box sees: ESSID -> auth suite. */
        public final Map<String, String> networks = new LinkedHashMap<>();
        final Map<String, Integer> levels = new HashMap<>();

        /** The box's own Wi-Fi name. */
        public String ssid() {
            return "Cathay_" + imei.substring(imei.length() - 6);
        }
    }

    private final Map<String, List<Box>> byPhone = new HashMap<>();
    private Box joined;

    Boxes() {
        add("13800000001", "860461030000123", "A1001");
        add("13800000001", "860461030000456", "A1002").online = false;
        add("13800000003", "860461030000789", "B2001");
    }

    /** A new box of the member (by phone), seeing the usual networks. */
    public synchronized Box add(String phone, String imei, String number) {
        Box box = new Box();
        box.imei = imei;
        box.number = number;
        for (Object[] n : NETWORKS) {
            box.networks.put((String) n[0], (String) n[1]);
            box.levels.put((String) n[0], (Integer) n[2]);
        }
        List<Box> boxes = byPhone.get(phone);
        if (boxes == null) {
            byPhone.put(phone, boxes = new ArrayList<>());
        }
        boxes.add(box);
        return box;
    }

    /** The member's boxes, in the order they came. */
    public synchronized List<Box> of(String phone) {
        List<Box> boxes = byPhone.get(phone);
        return boxes == null ? new ArrayList<Box>() : new ArrayList<>(boxes);
    }

    public synchronized Box box(String imei) {
        for (List<Box> boxes : byPhone.values()) {
            for (Box box : boxes) {
                if (box.imei.equals(imei)) {
                    return box;
                }
            }
        }
        return null;
    }

    /** The phone is on this box's Wi-Fi (null: on none). */
    public synchronized void join(String imei) {
        joined = imei == null ? null : box(imei);
    }

    synchronized String ownerOf(Box box) {
        for (Map.Entry<String, List<Box>> e : byPhone.entrySet()) {
            if (e.getValue().contains(box)) {
                return e.getKey();
            }
        }
        return null;
    }

    static void register(StubServer server) {
        server.route(PROFILE, "/app/box/wifilist", call -> server.boxes.wifiList(server, call));
        server.route(PROFILE, "/app/box/setwifi", call -> server.boxes.setWifi(server, call));
        server.route(BOX, "/cgi-bin/setwifi", call -> server.boxes.adminSetWifi(call));
    }

    /** The joined box when the caller owns it and signed the request; otherwise an error answer. */
    private Object check(StubServer server, StubServer.Call call, String... keys) throws Exception {
        String phone = server.userCenter.accountOf(call.cookies.get("I"));
        if (phone == null) {
            return answer(401, "请先登录");
        }
        if (!"POST".equals(call.method)) {
            return answer(405, "请求方式错误");
        }
        TreeMap<String, String> values = new TreeMap<>();
        for (String key : keys) {
            values.put(key, call.param(key) == null ? "" : call.param(key));
        }
        if (!sign(values).equals(call.param("sign"))) {
            return answer(403, "签名错误");
        }
        if (joined == null || !phone.equals(ownerOf(joined))) {
            return answer(404, "未连接到盒子");
        }
        return joined;
    }

    synchronized Object wifiList(StubServer server, StubServer.Call call) throws Exception {
        Object box = check(server, call, "time", "client");
        if (!(box instanceof Box)) {
            return box;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int cell = 1;
        for (Map.Entry<String, String> n : ((Box) box).networks.entrySet()) {
            Map<String, Object> ap = new LinkedHashMap<>();
            ap.put("ESSID", n.getKey());
            ap.put("AuthSuite", n.getValue());
            ap.put("Cell", cell++);
            ap.put("EncryptKey", n.getValue().contains("PSK") || n.getValue().contains("EAP") ? "on" : "off");
            ap.put("SignalLevel", ((Box) box).levels.get(n.getKey()));
            list.add(ap);
        }
        Map<String, Object> reply = answer(0, "ok");
        reply.put("wifiAPList", list);
        return reply;
    }

    synchronized Object setWifi(StubServer server, StubServer.Call call) throws Exception {
        Object checked = check(server, call, "time", "essid", "user", "passwd");
        if (!(checked instanceof Box)) {
            return checked;
        }
        Box box = (Box) checked;
        if (!box.online) {
            return answer(504, "盒子不在线");
        }
        String essid = call.param("essid");
        if (essid == null || essid.isEmpty()) {
            return answer(400, "请选择网络");
        }
        box.wifi = essid;
        box.wifiPassword = call.param("passwd");
        return answer(0, "ok");
    }

    synchronized Object adminSetWifi(StubServer.Call call) {
        if (joined == null) {
            call.status = 504;
            return "<html><body>no route to host</body></html>";
        }
        String auth = call.exchange.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (joined.adminUser + ":" + joined.adminPassword).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth)) {
            call.status = 401;
            call.exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Cathay\"");
            return "<html><body>401 Unauthorized</body></html>";
        }
        String ssid = call.param("wssid");
        if (ssid == null || ssid.isEmpty()) {
            call.status = 400;
            return "<html><body>wssid missing</body></html>";
        }
        joined.wifi = ssid;
        joined.wifiPassword = call.param("wkey");
        return "<html><body>OK: " + ssid + "</body></html>";
    }

    /** The app's request signature over the values, sorted by key. */
    static String sign(TreeMap<String, String> values) throws Exception {
        StringBuilder joinedValues = new StringBuilder();
        for (String v : values.values()) {
            joinedValues.append(v);
        }
        String md5 = md5(joinedValues.toString().trim());
        String key = md5(SIGN_KEY).toLowerCase();
        StringBuilder xor = new StringBuilder();
        for (int i = 0; i < md5.length(); i++) {
            xor.append((char) (key.charAt(i % key.length()) ^ md5.charAt(i)));
        }
        return Base64.getEncoder().encodeToString(xor.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte d : digest) {
            b.append(String.format("%02x", d & 0xff));
        }
        return b.toString();
    }

    private static Map<String, Object> answer(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", code);
        answer.put("msg", msg);
        return answer;
    }
}
