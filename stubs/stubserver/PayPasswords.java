// Stand-in server (see StubServer): the pay password of the alliance app's members (app.example
// /app/profileNew/paypasswd, told apart by act, as com.fennefen.module.person.pay.PayPasswordApi sends it). A logged-in
// member (login cookie I) with a phone asks its status (the masked phone, first_set 1 while it has no pay password),
// has a security code sent to that phone (a new one per request, read by a test with code(phone)), checks that code
// with its login password (MD5, as the app sends it) for a one-time token, and sets the pay password with the token.
// The pay password comes RSA-encrypted with the app's public key; the stand-in has no private key, so it checks the
// form only (Base64 of one 1024-bit block) and records on the member that a pay password is set
// (Alliance.Member.payPasswordSet), which the servers that ask for a pay password read.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PayPasswords {

    static final String PATH = "/app/profileNew/paypasswd";
    /** The RSA block of the app's 1024-bit key. */
    static final int BLOCK = 128;

    private final SecureRandom random = new SecureRandom();
    /** The last security code sent, by phone. */
    private final Map<String, String> codes = new HashMap<>();
    /** The token a passed check gave, by phone. */
    private final Map<String, String> tokens = new HashMap<>();

    /** The security code last sent to a member's phone (null: none waiting). */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    static void register(StubServer server) {
        server.route(Alliance.PROFILE, PATH, call -> {
            synchronized (server.alliance) {
                return server.payPasswords.answer(server, call, server.alliance.caller(server, call));
            }
        });
    }

    synchronized Object answer(StubServer server, StubServer.Call call, Alliance.Member m) {
        if (m == null || m == Alliance.INVALID) {
            return reply("0", "请先登录", null);
        }
        String phone = m.account;
        if (phone == null || !phone.matches("1\\d{10}")) {
            return reply("302", "请先绑定手机", null);
        }
        String act = String.valueOf(call.param("act"));
        if (!"status".equals(act) && !"POST".equals(call.method)) {
            return reply("405", "请求方式错误", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (act) {
            case "status":
                data.put("first_set", m.payPasswordSet ? 0 : 1);
                data.put("phone", phone.substring(0, 3) + "****" + phone.substring(7));
                return reply("200", "", data);
            case "send_code":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                return reply("200", "安全码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7), null);
            case "check":
                String sent = codes.get(phone);
                if (sent == null || !sent.equals(call.param("code"))) {
                    return reply("401", "安全码错误", null);
                }
                String password = server.userCenter.password(phone);
                if (password == null || !Upgrades.md5(password.getBytes(StandardCharsets.UTF_8)).equals(call.param("passwd"))) {
                    return reply("402", "登录密码错误", null);
                }
                codes.remove(phone);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(phone, token);
                data.put("token", token);
                return reply("200", "", data);
            case "set":
                String given = call.param("token");
                if (given == null || !given.equals(tokens.get(phone))) {
                    return reply("403", "验证已失效，请重新验证", null);
                }
                if (!rsaBlock(call.param("paypasswd"))) {
                    return reply("400", "支付密码格式错误", null);
                }
                tokens.remove(phone);
                m.payPasswordSet = true;
                return reply("200", "支付密码设置成功", null);
            default:
                return reply("404", "未知操作", null);
        }
    }

    static boolean rsaBlock(String value) {
        try {
            return value != null && Base64.getDecoder().decode(value).length == BLOCK;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The profile server's frame: status as a string, tips for the user. */
    static Map<String, Object> reply(String status, String tips, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", tips);
        reply.put("tips", tips);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}
