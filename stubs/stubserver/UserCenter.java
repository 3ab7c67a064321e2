// Stand-in server (see StubServer): the user centre's sign-in service at login.example. Plain: accounts in memory,
// a session cookie (uc_sid) per client that holds the captcha and the account whose password is being recovered,
// and a login cookie (I=token) on login and register. Captcha images and SMS / e-mail codes are generated per
// request; a test reads them with captcha(session) and code(phoneOrEmail). A logged-in account (its I cookie) changes
// its password, sets a first one, binds or changes its e-mail and its phone, with codes sent to the addresses, and
// reads its own record (passid: 10001 on for the accounts in the order they came);
// it uploads its avatar picture. QQ and WeChat logins take a token that thirdToken issued for a user of that platform.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class UserCenter {

    static final String HOST = "login.example";
    /** Projects allowed to use the service (the mid each request carries). */
    static final String[] PROJECTS = {"andsjlm"};
    /** Wrong passwords an account takes before its logins need the captcha. */
    static final int FAILS_BEFORE_CAPTCHA = 2;
    /** Codes sent to one phone before sending needs the captcha. */
    static final int SENDS_BEFORE_CAPTCHA = 3;

    /** Seeded accounts: phone, user name, e-mail, password. */
    static final String[][] SEED = {
            {"13800000001", "lianmeng01", "lm01@mail.example", "abc123"},
            {"13800000002", "lianmeng02", null, "abc123"},
            {"13800000003", "lianmeng03", null, "abc123"},
            {"13800000004", "lianmeng04", "lm04@mail.example", "abc123"},
            {"13800000005", "lianmeng05", null, "abc123"},
            {"13800000006", "lianmeng06", "lm06@mail.example", "abc123"},
            {"13800000007", "lianmeng07", null, "abc123"},
            {"13800000008", "lianmeng08", "lm08@mail.example", "abc123"},
            {"13800000009", "lianmeng09", null, "abc123"},
    };

    static class Account {
        String phone;
        String username;
        String email;
        String password;
        int fails;
        byte[] avatar;
        int avatarVersion;
    }

    static class Session {
        String captcha;
        Account recovering;
    }

    private final Random random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> logins = new HashMap<>();
    /** Last code sent to a phone or e-mail address: purpose, code. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Integer> sends = new HashMap<>();
    /** QQ access tokens and WeChat auth codes issued by thirdToken: type, openid. */
    private final Map<String, String[]> thirdTokens = new HashMap<>();

    UserCenter() {
        for (String[] row : SEED) {
            Account account = new Account();
            account.phone = row[0];
            account.username = row[1];
            account.email = row[2];
            account.password = row[3];
            accounts.add(account);
        }
    }

    /** The captcha last drawn for a session (the uc_sid=... value the client holds). */
    public synchronized String captcha(String session) {
        Session s = sessions.get(session.replaceFirst("^uc_sid=", ""));
        return s == null ? null : s.captcha;
    }

    /** The code last sent to a phone or e-mail address. */
    public synchronized String code(String address) {
        String[] sent = codes.get(address);
        return sent == null ? null : sent[1];
    }

    /** The phone (or user name) of the account a login cookie (I=...) belongs to. */
    public synchronized String accountOf(String cookie) {
        Account account = cookie == null ? null : logins.get(cookie.replaceFirst("^I=", ""));
        return account == null ? null : account.phone != null ? account.phone : account.username;
    }

    /** The password of the account with this phone, user name or e-mail (null: no such account). */
    public synchronized String password(String name) {
        Account account = find(name);
        return account == null ? null : account.password;
    }

    /** The phone bound to the account with this phone, user name or e-mail (null: none, or no such account). */
    public synchronized String phone(String name) {
        Account account = find(name);
        return account == null ? null : account.phone;
    }

    /** Sets (or, with null, drops) the login password of the account with this phone, user name or e-mail. */
    public synchronized void setPassword(String name, String password) {
        find(name).password = password;
    }

    /** Binds a phone to the account with this phone, user name or e-mail. */
    public synchronized void setPhone(String name, String phone) {
        find(name).phone = phone;
    }

    /** Adds an account (phone or user name may be null; a null password: none set). */
    public synchronized void add(String phone, String username, String password) {
        Account account = new Account();
        account.phone = phone;
        account.username = username;
        account.password = password;
        accounts.add(account);
    }

    /** The e-mail bound to the account with this phone, user name or e-mail. */
    public synchronized String email(String name) {
        Account account = find(name);
        return account == null ? null : account.email;
    }

    /**
     * Issues what the QQ or WeChat sign-in hands the app for a user of that platform (openid): a QQ access token
     * (type qq) or a WeChat auth code, good for one login (type weixin).
     */
    public synchronized String thirdToken(String type, String openid) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        thirdTokens.put(token, new String[]{type, openid});
        return token;
    }

    /** The avatar picture last uploaded for the account with this phone or user name. */
    public synchronized byte[] avatar(String name) {
        Account account = find(name);
        return account == null ? null : account.avatar;
    }

    /** The address of the avatar picture last uploaded for the account (null: none uploaded). */
    public synchronized String avatarUrl(String name) {
        Account account = find(name);
        return account == null || account.avatar == null ? null
                : "https://" + HOST + "/api/avatar?uid=" + (accounts.indexOf(account) + 1) + "&v=" + account.avatarVersion;
    }

    static void register(StubServer server) {
        final UserCenter uc = server.userCenter;
        route(server, "/api/phone/status", true, (call, s) -> {
            String phone = call.param("phone");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("status", uc.find(phone) != null ? "1" : "0");
            return reply(200, "ok", data);
        });
        route(server, "/api/captcha/enable", true, (call, s) -> uc.sent(call.param("phone")) >= SENDS_BEFORE_CAPTCHA
                ? reply(200, "请输入图形验证码", null) : reply(201, "无需图形验证码", null));
        server.route(HOST, "/api/captcha", call -> {
            Session s = uc.session(call);
            synchronized (uc) {
                s.captcha = uc.digits(4);
                return png(s.captcha);
            }
        });
        route(server, "/api/phone/sendLoginCode", true, (call, s) -> uc.sendSms(call, s, "login", true));
        route(server, "/api/phone/sendRegCodeQuick", true, (call, s) -> uc.sendSms(call, s, "reg", false));
        route(server, "/api/phone/sendRegCode", true, (call, s) -> uc.sendSms(call, s, "reg", false));
        route(server, "/api/login/phoneMsg", true, (call, s) -> {
            Account account = uc.find(call.param("phone"));
            if (!uc.checkCode(call.param("phone"), "login", call.param("code"), true)) {
                return reply(400, "验证码错误", null);
            }
            return uc.signIn(account, "登录成功");
        });
        route(server, "/api/reg/phoneQuick", true, (call, s) -> uc.register(call, null));
        route(server, "/api/phone/checkRegCode", true, (call, s) -> uc.checkCode(call.param("phone"), "reg", call.param("code"), false)
                ? reply(200, "验证码正确", null) : reply(400, "验证码错误", null));
        route(server, "/api/reg/phone", true, (call, s) -> {
            String password = call.param("password");
            if (!validPassword(password)) {
                return reply(400, "密码长度为6-16位", null);
            }
            return uc.register(call, password);
        });
        route(server, "/api/login", false, (call, s) -> {
            Account account = uc.find(call.param("username"));
            if (account != null && account.fails >= FAILS_BEFORE_CAPTCHA) {
                String captcha = s.captcha;
                s.captcha = null;
                if (call.param("captcha") == null) {
                    return reply(304, "请输入验证码", null);
                }
                if (!call.param("captcha").equalsIgnoreCase(captcha)) {
                    return reply(304, "验证码错误", null);
                }
            }
            if (account == null || account.password == null || !account.password.equals(call.param("password"))) {
                if (account != null) {
                    account.fails++;
                }
                return reply(400, "帐号或密码错误", null);
            }
            account.fails = 0;
            return uc.signIn(account, "登录成功");
        });
        route(server, "/api/login/qq", false, (call, s) -> {
            String token = call.param("access_token");
            if (token == null || token.isEmpty()) {
                return reply(400, "QQ授权无效", null);
            }
            Account account = uc.thirdAccount("qq", token);
            if (account == null) {
                return reply(400, "QQ授权无效", null);
            }
            return uc.signIn(account, "登录成功");
        });
        route(server, "/api/v4/login/third", true, (call, s) -> {
            Account account = uc.thirdAccount(call.param("type"), call.param("token"));
            if (account == null) {
                return reply(401, "授权已失效，请重新授权", null);
            }
            Map<String, Object> reply = uc.signIn(account, "登录成功");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", String.valueOf(uc.accounts.indexOf(account) + 1));
            data.put("cookie", reply.remove("cookie"));
            reply.put("data", data);
            return reply;
        });
        account(server, "/api/avatar/upload", true, (call, a) -> {
            byte[] picture = call.files.get("avatar");
            if (picture == null || !isImage(picture)) {
                return reply(400, "请上传图片", null);
            }
            a.avatar = picture;
            a.avatarVersion++;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("avatar", "https://" + HOST + "/api/avatar?uid=" + (uc.accounts.indexOf(a) + 1) + "&v=" + a.avatarVersion);
            return reply(200, "上传头像成功", data);
        });
        server.route(HOST, "/api/avatar", call -> {
            synchronized (uc) {
                String uid = call.param("uid");
                int index = uid != null && uid.matches("\\d{1,9}") ? Integer.parseInt(uid) - 1 : -1;
                byte[] picture = index >= 0 && index < uc.accounts.size() ? uc.accounts.get(index).avatar : null;
                if (picture == null) {
                    call.status = 404;
                    return reply(404, "没有头像", null);
                }
                return picture;
            }
        });
        route(server, "/api/pwdFind/account", false, (call, s) -> {
            Account account = uc.find(call.param("username"));
            if (account == null) {
                return reply(400, "帐号不存在", null);
            }
            s.recovering = account;
            Map<String, String> data = new LinkedHashMap<>();
            data.put("phone", account.phone);
            data.put("email", account.email);
            return reply(200, "ok", data);
        });
        route(server, "/api/pwdFind/sendCode", false, (call, s) -> {
            String address = recoveryAddress(s, call.param("type"));
            if (address == null) {
                return reply(400, "请先输入要找回密码的帐号", null);
            }
            uc.codes.put(address, new String[]{"find", uc.digits(6)});
            return reply(200, "验证码已发送", null);
        });
        route(server, "/api/pwdFind/checkCode", false, (call, s) -> uc.checkCode(recoveryAddress(s, call.param("type")), "find", call.param("code"), false)
                ? reply(200, "验证码正确", null) : reply(400, "验证码错误", null));
        route(server, "/api/pwdFind/reset", false, (call, s) -> {
            String password = call.param("password");
            if (!validPassword(password)) {
                return reply(400, "密码长度为6-16位", null);
            }
            if (!uc.checkCode(recoveryAddress(s, call.param("type")), "find", call.param("code"), true)) {
                return reply(400, "验证码错误", null);
            }
            s.recovering.password = password;
            s.recovering.fails = 0;
            return reply(200, "重置密码成功", null);
        });
        account(server, "/api/password/edit", false, (call, a) -> {
            if (a.password == null || !a.password.equals(call.param("old_password"))) {
                return reply(400, "原密码错误", null);
            }
            if (!validPassword(call.param("password"))) {
                return reply(400, "密码长度为6-16位", null);
            }
            a.password = call.param("password");
            uc.logins.values().removeIf(a::equals);
            return uc.signIn(a, "修改密码成功");
        });
        account(server, "/api/password/set", true, (call, a) -> {
            if (a.password != null) {
                return reply(400, "已设置过密码", null);
            }
            if (!validPassword(call.param("password"))) {
                return reply(400, "密码长度为6-16位", null);
            }
            a.password = call.param("password");
            return uc.signIn(a, "设置密码成功");
        });
        account(server, "/api/email/sendBindCode", true, (call, a) -> a.email != null ? reply(400, "已绑定邮箱", null)
                : uc.sendTo(a, call.param("email"), "bind"));
        account(server, "/api/email/bind", true, (call, a) -> a.email != null ? reply(400, "已绑定邮箱", null)
                : uc.change(a, "email", call.param("email"), "bind", call.param("code"), "绑定邮箱成功"));
        account(server, "/api/phone/sendVerifyCode", true, (call, a) -> uc.sendVerify(a.phone, "未绑定手机"));
        account(server, "/api/phone/checkVerifyCode", true, (call, a) -> uc.checkVerify(a.phone, call.param("code")));
        account(server, "/api/email/sendVerifyCode", true, (call, a) -> uc.sendVerify(a.email, "未绑定邮箱"));
        account(server, "/api/email/checkVerifyCode", true, (call, a) -> uc.checkVerify(a.email, call.param("code")));
        account(server, "/api/email/sendEditCode", true, (call, a) -> {
            String verified = "email".equals(call.param("from")) ? a.email : a.phone;
            if (!uc.checkCode(verified, "verify", call.param("verify_code"), false)) {
                return reply(400, "身份验证已失效，请重新验证", null);
            }
            return uc.sendTo(a, call.param("email"), "edit");
        });
        account(server, "/api/email/edit", true, (call, a) -> uc.change(a, "email", call.param("email"), "edit", call.param("code"), "修改邮箱成功"));
        account(server, "/api/phone/sendBindCode", true, (call, a) -> uc.sendTo(a, call.param("phone"), "bind"));
        account(server, "/api/user/info", false, (call, a) -> {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("passid", String.valueOf(10001 + uc.accounts.indexOf(a)));
            data.put("phone", a.phone);
            data.put("username", a.username);
            return reply(200, "ok", data);
        });
        account(server, "/api/phone/bind", true, (call, a) -> uc.change(a, "phone", call.param("phone"), "bind", call.param("code"), "修改手机号成功"));
    }

    /** An endpoint for the logged-in account (the I cookie). */
    interface AccountHandler {
        Map<String, Object> answer(StubServer.Call call, Account account);
    }

    private static void account(StubServer server, String path, boolean withMid, final AccountHandler handler) {
        final UserCenter uc = server.userCenter;
        route(server, path, withMid, (call, s) -> {
            Account account = uc.logins.get(call.cookies.get("I"));
            return account == null ? reply(401, "登录已失效，请重新登录", null) : handler.answer(call, account);
        });
    }

    /** Sends a code to a new phone or e-mail address for the account (purpose bind or edit); the address must be free. */
    private Map<String, Object> sendTo(Account account, String address, String purpose) {
        boolean email = address != null && address.contains("@");
        if (address == null || !(email ? address.matches("[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+") : address.matches("1[3-9]\\d{9}"))) {
            return reply(400, email ? "请输入正确的邮箱" : "请输入正确的手机号", null);
        }
        if (find(address) != null) {
            return reply(400, email ? "该邮箱已被绑定" : "该手机号已被绑定", null);
        }
        codes.put(address, new String[]{purpose + ":" + accounts.indexOf(account), digits(6)});
        return reply(200, "验证码已发送", null);
    }

    /** Sets the account's phone or e-mail to address when code is the one sent there for it. */
    private Map<String, Object> change(Account account, String field, String address, String purpose, String code, String msg) {
        if (!checkCode(address, purpose + ":" + accounts.indexOf(account), code, true)) {
            return reply(400, "验证码错误", null);
        }
        if (find(address) != null) {
            return reply(400, "phone".equals(field) ? "该手机号已被绑定" : "该邮箱已被绑定", null);
        }
        // the identity check done for this change is used up
        for (String own : new String[]{account.phone, account.email}) {
            String[] sent = own == null ? null : codes.get(own);
            if (sent != null && sent[0].equals("verify")) {
                codes.remove(own);
            }
        }
        if ("phone".equals(field)) {
            account.phone = address;
        } else {
            account.email = address;
        }
        return reply(200, msg, null);
    }

    /** Sends a code to the account's own phone or e-mail, to prove the user holds it. */
    private Map<String, Object> sendVerify(String address, String none) {
        if (address == null) {
            return reply(400, none, null);
        }
        codes.put(address, new String[]{"verify", digits(6)});
        return reply(200, "验证码已发送", null);
    }

    private Map<String, Object> checkVerify(String address, String code) {
        return checkCode(address, "verify", code, false) ? reply(200, "验证成功", null) : reply(400, "验证码错误", null);
    }

    /** An endpoint of the service, given the call and its session; withMid: the call must carry a known project. */
    interface Handler {
        Map<String, Object> answer(StubServer.Call call, Session session);
    }

    private static void route(StubServer server, String path, final boolean withMid, Handler handler) {
        final UserCenter uc = server.userCenter;
        server.route(HOST, path, call -> {
            Session session = uc.session(call);
            if (withMid && !Arrays.asList(PROJECTS).contains(call.param("mid"))) {
                return reply(403, "项目签名错误", null);
            }
            synchronized (uc) {
                return handler.answer(call, session);
            }
        });
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** The caller's session (from its uc_sid cookie, a new one when it has none); always sent back. */
    private synchronized Session session(StubServer.Call call) {
        String id = call.cookies.get("uc_sid");
        Session session = id == null ? null : sessions.get(id);
        if (session == null) {
            id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            session = new Session();
            sessions.put(id, session);
        }
        call.setCookie("uc_sid", id);
        return session;
    }

    private Account find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Account account : accounts) {
            if (name.equals(account.phone) || name.equals(account.username) || (account.email != null && name.equalsIgnoreCase(account.email))) {
                return account;
            }
        }
        return null;
    }

    /** The account of a platform user that a token from thirdToken names (made at its first login); null if unknown. */
    private Account thirdAccount(String type, String token) {
        String[] issued = token == null ? null : thirdTokens.get(token);
        if (issued == null || !issued[0].equals(type)) {
            return null;
        }
        if ("weixin".equals(type)) {
            thirdTokens.remove(token);
        }
        Account account = find(type + ":" + issued[1]);
        if (account == null) {
            account = new Account();
            account.username = type + ":" + issued[1];
            accounts.add(account);
        }
        return account;
    }

    private static boolean isImage(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private int sent(String phone) {
        Integer count = sends.get(phone);
        return count == null ? 0 : count;
    }

    private String digits(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /** Sends an SMS code for login (the phone must have an account) or registration (it must not). */
    private Map<String, Object> sendSms(StubServer.Call call, Session session, String purpose, boolean registered) {
        String phone = call.param("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return reply(400, "请输入正确的手机号", null);
        }
        if (sent(phone) >= SENDS_BEFORE_CAPTCHA) {
            String captcha = session.captcha;
            session.captcha = null;
            if (call.param("captcha") == null || !call.param("captcha").equalsIgnoreCase(captcha)) {
                return reply(305, "图形验证码错误", null);
            }
        }
        if ((find(phone) != null) != registered) {
            return reply(400, registered ? "该手机号未注册" : "该手机号已注册", null);
        }
        codes.put(phone, new String[]{purpose, digits(6)});
        sends.put(phone, sent(phone) + 1);
        return reply(200, "验证码已发送", null);
    }

    /** Whether code is the one last sent to address for that purpose; used up when consume. */
    private boolean checkCode(String address, String purpose, String code, boolean consume) {
        String[] sent = address == null ? null : codes.get(address);
        if (sent == null || !sent[0].equals(purpose) || !sent[1].equals(code)) {
            return false;
        }
        if (consume) {
            codes.remove(address);
        }
        return true;
    }

    private Map<String, Object> register(StubServer.Call call, String password) {
        String phone = call.param("phone");
        if (find(phone) != null) {
            return reply(400, "该手机号已注册", null);
        }
        if (!checkCode(phone, "reg", call.param("code"), true)) {
            return reply(400, "验证码错误", null);
        }
        Account account = new Account();
        account.phone = phone;
        account.password = password;
        accounts.add(account);
        return signIn(account, password == null ? "登录成功" : "注册成功");
    }

    /** A new login cookie for the account. */
    private Map<String, Object> signIn(Account account, String msg) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        logins.put(token, account);
        Map<String, Object> reply = reply(200, msg, null);
        reply.put("cookie", "I=" + token);
        return reply;
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    private static String recoveryAddress(Session session, String type) {
        if (session.recovering == null) {
            return null;
        }
        return "email".equals(type) ? session.recovering.email : session.recovering.phone;
    }

    /** The captcha as a PNG: its digits drawn with a 3x5 pixel font, 6 px a dot. */
    static byte[] png(String digits) throws IOException {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        int dot = 6;
        BufferedImage image = new BufferedImage((digits.length() * 4 + 1) * dot, 7 * dot, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            String glyph = font[digits.charAt(i) - '0'];
            for (int bit = 0; bit < 15; bit++) {
                if (glyph.charAt(bit) == '1') {
                    int left = (i * 4 + 1 + bit % 3) * dot;
                    int top = (1 + bit / 3) * dot;
                    for (int x = left; x < left + dot; x++) {
                        for (int y = top; y < top + dot; y++) {
                            image.setRGB(x, y, 0x1E3C78);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
