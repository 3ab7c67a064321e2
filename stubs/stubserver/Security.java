// Stand-in server (see StubServer): the alliance app's account and security (app.example /app/profileNew/...).
// The login password and the phone are the user centre's account's (UserCenter), so a password set here logs in
// there. phoneV2 answers the logged-in member's masked and real phone, its real-name state (Certifications) and, as
// status, whether it has a login password ("300": none). setpassword sets a first one (plain, 6-16 characters).
// editpassword takes old/new/confirm RSA-encrypted with the app's public key: the stand-in has no private key, so it
// checks their form only (one 1024-bit block each, as PayPasswords does) and cannot learn the new password, which
// stays as it was. bindphone binds a first phone (act=send_code, then bind with the code and the login password as
// MD5); editphone changes it (act=send_code to the own phone, edit_step1 with that code and the password for a
// one-time token, send_code to the new phone, edit_step2 with phone, code and token). Codes are made per request and
// read by a test with code(phone). A bound or changed phone renames the member (Alliance, Certifications).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Security {

    static final String PATH = "/app/profileNew/";

    private final SecureRandom random = new SecureRandom();
    /** The last code sent to a phone: account it was sent for, purpose (bind, verify, edit), code. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** The token a passed edit_step1 gave, by account. */
    private final Map<String, String> tokens = new HashMap<>();

    /** The code last sent to a phone (null: none waiting). */
    public synchronized String code(String phone) {
        String[] sent = codes.get(phone);
        return sent == null ? null : sent[2];
    }

    interface Handler {
        Object answer(StubServer.Call call, Alliance.Member m);
    }

    static void register(StubServer server) {
        final Security s = server.security;
        route(server, "phoneV2", false, (call, m) -> s.info(server, m));
        route(server, "setpassword", true, (call, m) -> s.setPassword(server, call, m));
        route(server, "editpassword", true, (call, m) -> s.editPassword(server, call, m));
        route(server, "bindphone", true, (call, m) -> s.bindPhone(server, call, m));
        route(server, "editphone", true, (call, m) -> s.editPhone(server, call, m));
    }

    /** An endpoint for a logged-in member (status "0" otherwise), under the alliance's lock. */
    private static void route(StubServer server, String name, boolean post, Handler handler) {
        server.route(Alliance.PROFILE, PATH + name, call -> {
            synchronized (server.alliance) {
                Alliance.Member m = server.alliance.caller(server, call);
                if (m == null || m == Alliance.INVALID) {
                    return PayPasswords.reply("0", "登录已失效，请重新登录", null);
                }
                if (post && !"POST".equals(call.method)) {
                    return PayPasswords.reply("405", "请求方式错误", null);
                }
                synchronized (server.security) {
                    return handler.answer(call, m);
                }
            }
        });
    }

    private Object info(StubServer server, Alliance.Member m) {
        String phone = server.userCenter.phone(m.account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("phone", phone == null ? "" : mask(phone));
        data.put("realphone", phone == null ? "" : phone);
        data.put("realnameAuthState", server.certifications.state(m.account));
        return PayPasswords.reply(server.userCenter.password(m.account) == null ? "300" : "200", "", data);
    }

    private Object setPassword(StubServer server, StubServer.Call call, Alliance.Member m) {
        Map<String, Object> reply = new LinkedHashMap<>();
        String password = call.param("password");
        if (server.userCenter.password(m.account) != null) {
            reply.put("code", "400");
            reply.put("msg", "已设置过登录密码");
        } else if (password == null || password.length() < 6 || password.length() > 16) {
            reply.put("code", "400");
            reply.put("msg", "密码长度为6-16位");
        } else {
            server.userCenter.setPassword(m.account, password);
            reply.put("code", "200");
            reply.put("msg", "登录密码设置成功");
        }
        return reply;
    }

    private Object editPassword(StubServer server, StubServer.Call call, Alliance.Member m) {
        if (server.userCenter.password(m.account) == null) {
            return PayPasswords.reply("300", "请先设置登录密码", null);
        }
        for (String name : new String[]{"oldpasswd", "newpasswd", "renewpasswd"}) {
            if (!PayPasswords.rsaBlock(call.param(name))) {
                return PayPasswords.reply("400", "密码格式错误", null);
            }
        }
        return PayPasswords.reply("200", "密码修改成功", null);
    }

    private Object bindPhone(StubServer server, StubServer.Call call, Alliance.Member m) {
        if (server.userCenter.phone(m.account) != null) {
            return PayPasswords.reply("400", "已绑定手机", null);
        }
        String phone = call.param("phone");
        switch (String.valueOf(call.param("act"))) {
            case "send_code":
                return sendTo(server, m, phone, "bind");
            case "bind":
                if (!checkCode(m, phone, "bind", call.param("code"))) {
                    return PayPasswords.reply("401", "验证码错误", null);
                }
                if (!passwordMatches(server, m, call.param("passwd"))) {
                    return PayPasswords.reply("402", "登录密码错误", null);
                }
                codes.remove(phone);
                rename(server, m, phone);
                return PayPasswords.reply("200", "手机绑定成功", null);
            default:
                return PayPasswords.reply("404", "未知操作", null);
        }
    }

    private Object editPhone(StubServer server, StubServer.Call call, Alliance.Member m) {
        String own = server.userCenter.phone(m.account);
        if (own == null) {
            return PayPasswords.reply("302", "请先绑定手机", null);
        }
        String phone = call.param("phone");
        switch (String.valueOf(call.param("act"))) {
            case "send_code":
                if (own.equals(phone)) {
                    codes.put(own, new String[]{m.account, "verify", digits()});
                    return PayPasswords.reply("200", "验证码已发送至" + mask(own), null);
                }
                if (!tokens.containsKey(m.account)) {
                    return PayPasswords.reply("403", "请先验证原手机", null);
                }
                return sendTo(server, m, phone, "edit");
            case "edit_step1":
                if (!checkCode(m, own, "verify", call.param("code"))) {
                    return PayPasswords.reply("401", "验证码错误", null);
                }
                if (!passwordMatches(server, m, call.param("passwd"))) {
                    return PayPasswords.reply("402", "登录密码错误", null);
                }
                codes.remove(own);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(m.account, token);
                return PayPasswords.reply("200", "", Alliance.map("token", token));
            case "edit_step2":
                String given = call.param("token");
                if (given == null || !given.equals(tokens.get(m.account))) {
                    return PayPasswords.reply("403", "验证已失效，请重新验证", null);
                }
                if (!checkCode(m, phone, "edit", call.param("code"))) {
                    return PayPasswords.reply("401", "验证码错误", null);
                }
                codes.remove(phone);
                tokens.remove(m.account);
                rename(server, m, phone);
                return PayPasswords.reply("200", "手机修改成功", null);
            default:
                return PayPasswords.reply("404", "未知操作", null);
        }
    }

    /** A code to a new phone for the member; the phone must be well formed and no account's. */
    private Object sendTo(StubServer server, Alliance.Member m, String phone, String purpose) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return PayPasswords.reply("400", "请输入正确的手机号", null);
        }
        if (server.userCenter.phone(phone) != null) {
            return PayPasswords.reply("400", "该手机号已被绑定", null);
        }
        codes.put(phone, new String[]{m.account, purpose, digits()});
        return PayPasswords.reply("200", "验证码已发送", null);
    }

    private boolean checkCode(Alliance.Member m, String phone, String purpose, String code) {
        String[] sent = phone == null ? null : codes.get(phone);
        return sent != null && sent[0].equals(m.account) && sent[1].equals(purpose) && sent[2].equals(code);
    }

    /** The login password as the app sends it: MD5 hex (TokenEncoder). */
    private static boolean passwordMatches(StubServer server, Alliance.Member m, String passwd) {
        String password = server.userCenter.password(m.account);
        return password != null && Upgrades.md5(password.getBytes(StandardCharsets.UTF_8)).equals(passwd);
    }

    /** Binds the phone to the member's account; the member and its certification are known by it from now on. */
    private static void rename(StubServer server, Alliance.Member m, String phone) {
        String from = m.account;
        server.userCenter.setPhone(from, phone);
        server.alliance.moved(from, phone);
        server.certifications.moved(from, phone);
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private String digits() {
        return String.format("%06d", random.nextInt(1000000));
    }
}
