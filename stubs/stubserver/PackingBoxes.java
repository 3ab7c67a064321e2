// Stand-in server (see StubServer): the packing boxes ("盒子") of the alliance app's members and the boxes themselves
// (app.example /app/box/..., as com.fennefen.module.person.model.PersonDataService and the box's Wi-Fi page call them).
// One record per box: IMEI, box number, version, current combo, position 1, 2, ... in its holder's list, the Wi-Fi it
// was last told to join and its password, online (the box reaches the company's server), the networks it sees, its
// admin login. Each member (login cookie I) with a phone holds a list of boxes; index lists them with the combos every
// box may run and the income page's address. bind takes a box by IMEI from the boxes made (KNOWN; an unknown IMEI or
// one another member holds is refused), apply records an application with its delivery address (an empty address
// takes the member's last one), combo switches a box of the caller's to another combo.
// The box's own Wi-Fi is Cathay_<last six of the IMEI>; which box's Wi-Fi the phone has joined is the world's doing,
// so a test says it with join(imei) as it puts the phone on that network.
// - /app/box/wifilist (POST time, client, sign): the networks the joined box reported, for its holder.
// - /app/box/setwifi (POST time, essid, user, passwd, sign): the network handed to the joined box through the server;
//   refused (errorCode 504) while the box is offline.
// - box.example /cgi-bin/setwifi (GET wssid, wkey, ..., Basic auth): the joined box's own admin page; it needs no
//   server and no member, only the box's admin login.
// The signed requests carry sign = Base64(md5(values sorted by key) XOR md5(key)), checked here.
// Seeded: 13800000001 holds two boxes (the first online, the second offline) and has applied once; the others hold none.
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

public class PackingBoxes {

    static final String PATH = "/app/box/";
    static final String BOX = "box.example";
    static final String SIGN_KEY = "{SIGN-KEY-PLACEHOLDER}";
    static final String SERVICE_PHONE = "4008001234";

    /** The boxes made: IMEI, box number, firmware version. */
    public static final String[][] KNOWN = {
            {"861234560000011", "HZ0000011", "1.2.0"},
            {"861234560000029", "HZ0000029", "1.2.0"},
            {"861234560000037", "HZ0000037", "1.3.1"},
            {"861234560000045", "HZ0000045", "1.3.1"},
            {"861234560000052", "HZ0000052", "1.3.1"},
    };

    /** Combos: id, name, description, install money, arrive money, package description, soft (name, colour). */
    static final Object[][] COMBOS = {
            {1, "基础套餐", "装机必备应用", "0.8元/台", "0.5元/台", "<b>含5款</b>常用应用", new String[][]{{"浏览器", "#333333"}, {"输入法", "#333333"}}},
            {2, "标准套餐", "常用应用加游戏", "1.2元/台", "0.8元/台", "<b>含8款</b>应用", new String[][]{{"浏览器", "#333333"}, {"手机助手", "#FF6600"}, {"小游戏", "#333333"}}},
            {3, "高级套餐", "全部推广应用", "1.8元/台", "1.2元/台", "<b>含12款</b>应用", new String[][]{{"浏览器", "#333333"}, {"手机助手", "#FF6600"}, {"视频", "#FF6600"}, {"新闻", "#333333"}}},
    };

    /** Networks a box sees: name, auth suite, signal level. */
    static final Object[][] NETWORKS = {
            {"Office-WiFi", "WPA2-PSK", -45},
            {"Home_2.4G", "WPA-PSK", -60},
            {"Staff-Corp", "WPA2-EAP", -70},
    };

    public static class Box {
        public String imei;
        public String number;
        public String version;
        /** the combo the box runs (COMBOS id) */
        public int currentSoft = 1;
        /** 1, 2, ... in the order the member bound them */
        public int position;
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

    public static class Application {
        public String province;
        public String city;
        public String country;
    }

    /** The boxes of each member, by phone. */
    public final Map<String, List<Box>> boxes = new HashMap<>();
    /** The box applications of each member, by phone. */
    public final Map<String, List<Application>> applications = new HashMap<>();
    private Box joined;

    public PackingBoxes() {
        take("13800000001", KNOWN[0]).currentSoft = 2;
        take("13800000001", KNOWN[1]).online = false;
        apply("13800000001", "北京市", "北京市", "东城区");
    }

    /** The boxes of a member (an empty list when none). */
    public synchronized List<Box> of(String phone) {
        List<Box> list = boxes.get(phone);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized List<Application> applicationsOf(String phone) {
        List<Application> list = applications.get(phone);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    static void register(StubServer server) {
        for (String act : new String[]{"index", "bind", "apply", "combo"}) {
            server.route(Alliance.PROFILE, PATH + act, call -> {
                synchronized (server.alliance) {
                    return server.packingBoxes.answer(act, call, server.alliance.caller(server, call));
                }
            });
        }
        server.route(Alliance.PROFILE, PATH + "wifilist", call -> server.packingBoxes.wifiList(server, call));
        server.route(Alliance.PROFILE, PATH + "setwifi", call -> server.packingBoxes.setWifi(server, call));
        server.route(BOX, "/cgi-bin/setwifi", call -> server.packingBoxes.adminSetWifi(call));
    }

    synchronized Object answer(String act, StubServer.Call call, Alliance.Member m) {
        if (m == null || m == Alliance.INVALID) {
            return PayPasswords.reply("0", "请先登录", null);
        }
        String phone = m.account;
        if (phone == null || !phone.matches("1\\d{10}")) {
            return PayPasswords.reply("302", "请先绑定手机", null);
        }
        if (!"index".equals(act) && !"POST".equals(call.method)) {
            return PayPasswords.reply("405", "请求方式错误", null);
        }
        switch (act) {
            case "index":
                List<Object> data = new ArrayList<>();
                for (Box b : of(phone)) {
                    data.add(info(b));
                }
                Map<String, Object> reply = PayPasswords.reply("200", "", data);
                reply.put("url", "http://app.example/app/box/income?uid=" + m.uid);
                return reply;
            case "bind":
                String imei = call.param("imei") == null ? "" : call.param("imei").trim();
                String[] known = null;
                for (String[] k : KNOWN) {
                    if (k[0].equals(imei)) {
                        known = k;
                    }
                }
                if (known == null) {
                    return PayPasswords.reply("404", "盒子ID不存在，请核对后重新输入", null);
                }
                if (box(imei) != null) {
                    return PayPasswords.reply("403", "该盒子已被绑定", null);
                }
                take(phone, known);
                return PayPasswords.reply("200", "绑定成功", null);
            case "apply":
                String province = call.param("Provincial");
                Application a;
                if (province == null || province.isEmpty()) {
                    List<Application> past = applicationsOf(phone);
                    if (past.isEmpty()) {
                        return PayPasswords.reply("400", "请填写收货地址", null);
                    }
                    Application last = past.get(past.size() - 1);
                    a = apply(phone, last.province, last.city, last.country);
                } else {
                    a = apply(phone, province, call.param("City"), call.param("Country"));
                }
                Map<String, Object> applied = PayPasswords.reply("200", "申领成功，盒子将寄往" + a.province + a.city + a.country
                        + "，如有疑问请拨打客服电话" + SERVICE_PHONE, null);
                applied.put("phone", SERVICE_PHONE);
                return applied;
            case "combo":
                Box box = box(call.param("imei"));
                if (box == null || !of(phone).contains(box)) {
                    return PayPasswords.reply("404", "盒子不存在", null);
                }
                int soft;
                try {
                    soft = Integer.parseInt(String.valueOf(call.param("soft")));
                } catch (NumberFormatException e) {
                    soft = 0;
                }
                if (combo(soft) == null) {
                    return PayPasswords.reply("400", "套餐不存在", null);
                }
                box.currentSoft = soft;
                return PayPasswords.reply("200", "已切换为" + combo(soft)[1], null);
            default:
                return PayPasswords.reply("404", "未知操作", null);
        }
    }

    /** A held box by IMEI (null: free). */
    synchronized Box box(String imei) {
        for (List<Box> list : boxes.values()) {
            for (Box b : list) {
                if (b.imei.equals(imei)) {
                    return b;
                }
            }
        }
        return null;
    }

    private Box take(String phone, String[] known) {
        List<Box> list = boxes.computeIfAbsent(phone, k -> new ArrayList<>());
        Box b = new Box();
        b.imei = known[0];
        b.number = known[1];
        b.version = known[2];
        b.position = list.size() + 1;
        for (Object[] n : NETWORKS) {
            b.networks.put((String) n[0], (String) n[1]);
            b.levels.put((String) n[0], (Integer) n[2]);
        }
        list.add(b);
        return b;
    }

    private Application apply(String phone, String province, String city, String country) {
        Application a = new Application();
        a.province = province;
        a.city = city == null ? "" : city;
        a.country = country == null ? "" : country;
        applications.computeIfAbsent(phone, k -> new ArrayList<>()).add(a);
        return a;
    }

    static Object[] combo(int id) {
        for (Object[] c : COMBOS) {
            if ((Integer) c[0] == id) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> info(Box b) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("hz_imei", b.imei);
        info.put("hz_number", b.number);
        info.put("version", b.version);
        info.put("currentSoft", b.currentSoft);
        List<Object> combos = new ArrayList<>();
        for (Object[] c : COMBOS) {
            Map<String, Object> combo = new LinkedHashMap<>();
            combo.put("id", c[0]);
            combo.put("name", c[1]);
            combo.put("descript", c[2]);
            combo.put("installMoney", c[3]);
            combo.put("arriveMoney", c[4]);
            combo.put("packageDescript", c[5]);
            List<Object> softs = new ArrayList<>();
            for (String[] s : (String[][]) c[6]) {
                Map<String, Object> soft = new LinkedHashMap<>();
                soft.put("name", s[0]);
                soft.put("img", "");
                soft.put("color", s[1]);
                softs.add(soft);
            }
            combo.put("softList", softs);
            combos.add(combo);
        }
        info.put("data", combos);
        return info;
    }

    /** The phone is on this box's Wi-Fi (null: on none). */
    public synchronized void join(String imei) {
        joined = box(imei);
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
        if (joined == null || !of(phone).contains(joined)) {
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
