// Stand-in server (see StubServer): the alliance app's profile endpoints (app.example /app/profileNew/...). The profile
// (indexV2) is built from the logged-in member (Alliance.Member) and its user-centre account: user name, nickname, the
// avatar it last uploaded to the user centre (else the alliance's default picture), the promotion and credit links,
// and whether it may still fill in a city manager's job number (invcode "1"). editnickname stores a nickname of 1..9
// characters after trim; invcode stores one known city manager's job number, once; remind / editremind read and set the
// sign-in (type 2), letter (type 1: 1 on, 2 off) and wage (type 3: 1 detail, 2 off, 3 title only) reminders. State is
// kept per member's account, seeded with one member that has filled in its manager.
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Profiles {

    static final String PATH = "/app/profileNew/";
    static final int NICKNAME_MAX = 9;
    /** The city managers' job numbers a member may fill in. */
    static final String[] MANAGERS = {"CM1001", "CM1002", "CM2001"};
    /** Seed: account, manager's job number it filled in. */
    static final String[][] SEED = {{"13800000003", "CM1001"}};
    /** The reminder types and the setting names they go under. */
    static final String[] REMIND_NAMES = {null, "mail_set", "sign_set", "jifen_set"};

    /** The job number each account filled in. */
    private final Map<String, String> managerCodes = new HashMap<>();
    /** Each account's reminder settings by name (all on at first). */
    private final Map<String, Map<String, String>> reminds = new HashMap<>();

    Profiles() {
        for (String[] row : SEED) {
            managerCodes.put(row[0], row[1]);
        }
    }

    public synchronized String managerCode(String account) {
        return managerCodes.get(account);
    }

    /** The account's reminder settings (mail_set, sign_set, jifen_set). */
    public synchronized Map<String, String> remind(String account) {
        Map<String, String> set = reminds.get(account);
        if (set == null) {
            set = new LinkedHashMap<>();
            for (int type = 1; type < REMIND_NAMES.length; type++) {
                set.put(REMIND_NAMES[type], "1");
            }
            reminds.put(account, set);
        }
        return set;
    }

    interface Handler {
        Object answer(StubServer.Call call, Alliance.Member member);
    }

    /** A profile endpoint for a logged-in member; others get status "0". */
    private static void route(StubServer server, String name, Handler handler) {
        final Profiles p = server.profiles;
        server.route(Alliance.PROFILE, PATH + name, call -> {
            synchronized (server.alliance) {
                Alliance.Member m = server.alliance.caller(server, call);
                if (m == null || m == Alliance.INVALID) {
                    return tips("0", "登录已失效，请重新登录");
                }
                synchronized (p) {
                    return handler.answer(call, m);
                }
            }
        });
    }

    static void register(StubServer server) {
        final Profiles p = server.profiles;
        route(server, "indexV2", (call, m) -> {
            String avatar = server.userCenter.avatarUrl(m.account);
            boolean canFill = !p.managerCodes.containsKey(m.account);
            return Alliance.reply("200", "ok", Alliance.map("username", m.username,
                    "nickname", m.nickname == null ? "" : m.nickname,
                    "avatar", avatar != null ? avatar : Alliance.avatar(m),
                    "tglinkUrl", "http://" + Alliance.PORTALS[m.site] + "/appv3/popularize/index?uid=" + m.uid,
                    "creditUrl", "http://" + Alliance.PROFILE + "/app/credit/index",
                    "invcode", canFill ? "1" : "0"));
        });
        route(server, "editnickname", (call, m) -> {
            String nickname = call.param("nickname") == null ? "" : call.param("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > NICKNAME_MAX) {
                return tips("0", "昵称需是1~" + NICKNAME_MAX + "个字");
            }
            m.nickname = nickname;
            return tips("200", "昵称设置成功");
        });
        route(server, "invcode", (call, m) -> {
            String code = call.param("invcode") == null ? "" : call.param("invcode").trim();
            if (p.managerCodes.containsKey(m.account)) {
                return tips("0", "已填写过城市经理工号");
            }
            for (String manager : MANAGERS) {
                if (manager.equalsIgnoreCase(code)) {
                    p.managerCodes.put(m.account, manager);
                    return tips("200", "提交成功");
                }
            }
            return tips("0", "城市经理工号不存在");
        });
        route(server, "remind", (call, m) -> Alliance.reply("200", "ok", new LinkedHashMap<>(p.remind(m.account))));
        route(server, "editremind", (call, m) -> {
            String type = call.param("type");
            String value = call.param("value");
            int t = type != null && type.matches("[123]") ? Integer.parseInt(type) : 0;
            if (t == 0 || value == null || !value.matches(t == 3 ? "[123]" : "[12]")) {
                return tips("0", "参数错误");
            }
            Map<String, String> set = p.remind(m.account);
            set.put(REMIND_NAMES[t], value);
            Map<String, Object> reply = Alliance.reply("200", "ok", new LinkedHashMap<>(set));
            reply.put("tips", "设置成功");
            return reply;
        });
    }

    private static Map<String, Object> tips(String status, String tips) {
        Map<String, Object> reply = Alliance.reply(status, tips, null);
        reply.put("tips", tips);
        return reply;
    }
}
