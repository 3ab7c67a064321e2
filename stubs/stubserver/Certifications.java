// Stand-in server (see StubServer): the alliance app's real-name certification (app.example /app/profileNew/cert*).
// Each member (by user-centre account) has a state: 0 none, 1 under review, 2 passed, 3 refused (with the reasons).
// A member with none or a refusal uploads ID-card pictures (multipart field Filedata, JPEG or PNG; each gets an image
// id of its own), then submits name, ID number (18 digits with its check code, or the old 15) and the front and back
// image ids it uploaded: the submission waits for review (state 1) until a test passes or refuses it (pass / refuse).
// The passed data is shown masked; a refusal shows its reasons. Seeded: 13800000002 passed, 13800000003 under review,
// 13800000004 refused; the others have none.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;

public class Certifications {

    static final String HOST = Alliance.PROFILE;
    static final String NONE_REASON = "暂无认证记录";

    /** Seeded: account, state, real name, ID number, refusal reasons. */
    static final Object[][] SEED = {
            {"13800000002", 2, "王小红", "44030519900101123X", null},
            {"13800000003", 1, "王大力", "130102198505204214", null},
            {"13800000004", 3, "李阿强", "44010619921212001X", "身份证照片模糊，请重新上传清晰的正反面照片"},
    };

    public static class Record {
        public int state;
        public String realname;
        public String idcard;
        public int front;
        public int back;
        public String reasons;
    }

    /** An uploaded picture: its owner and bytes. */
    static class Image {
        String owner;
        byte[] bytes;
    }

    private final Map<String, Record> records = new HashMap<>();
    private final Map<Integer, Image> images = new HashMap<>();
    private int nextImage = 1;

    Certifications() {
        for (Object[] row : SEED) {
            Record r = record((String) row[0]);
            r.state = (Integer) row[1];
            r.realname = (String) row[2];
            r.idcard = (String) row[3];
            r.reasons = (String) row[4];
        }
    }

    /** The record of an account (state 0 when it never submitted). */
    public synchronized Record record(String account) {
        Record r = records.get(account);
        if (r == null) {
            r = new Record();
            records.put(account, r);
        }
        return r;
    }

    /** The record of an account that is now known by another name (a phone bound or changed). */
    public synchronized void moved(String from, String to) {
        Record r = records.remove(from);
        if (r != null) {
            records.put(to, r);
        }
    }

    /** realnameAuthState of an account: 0 none, 1 under review, 2 passed, 3 refused. */
    public synchronized int state(String account) {
        return record(account).state;
    }

    /** The bytes of an uploaded picture (null: no such id). */
    public synchronized byte[] image(int id) {
        Image image = images.get(id);
        return image == null ? null : image.bytes;
    }

    /** Review: passes the submission under review of an account. */
    public synchronized boolean pass(String account) {
        Record r = record(account);
        if (r.state != 1) {
            return false;
        }
        r.state = 2;
        r.reasons = null;
        return true;
    }

    /** Review: refuses the submission under review of an account with the reasons. */
    public synchronized boolean refuse(String account, String reasons) {
        Record r = record(account);
        if (r.state != 1 || reasons == null || reasons.trim().isEmpty()) {
            return false;
        }
        r.state = 3;
        r.reasons = reasons;
        return true;
    }

    static void register(StubServer server) {
        final Certifications c = server.certifications;
        route(server, "/app/profileNew/certsuccess", (call, account) -> c.passed(account));
        route(server, "/app/profileNew/certunpass", (call, account) -> c.refused(account));
        route(server, "/app/profileNew/certidcard", (call, account) -> c.upload(account, call.files.get("Filedata")));
        route(server, "/app/profileNew/certinfo", (call, account) -> c.submit(account, call.param("realname"),
                call.param("idcard"), call.param("idcard_img"), call.param("idcard_img2")));
    }

    interface Handler {
        Object answer(StubServer.Call call, String account);
    }

    /** An endpoint; a caller without a valid login gets status "0" (session expired). */
    private static void route(StubServer server, String path, Handler handler) {
        final Certifications c = server.certifications;
        server.route(HOST, path, call -> {
            String token = call.cookies.get("I");
            String account = token == null || token.isEmpty() ? null : server.userCenter.accountOf(token);
            if (account == null) {
                return Alliance.reply("0", "登录已失效，请重新登录", null);
            }
            synchronized (c) {
                return handler.answer(call, account);
            }
        });
    }

    private static Map<String, Object> fail(String tips) {
        Map<String, Object> reply = Alliance.reply("400", tips, null);
        reply.put("tips", tips);
        return reply;
    }

    private static Map<String, Object> ok(String tips, Object data) {
        Map<String, Object> reply = Alliance.reply("200", tips, data);
        reply.put("tips", tips);
        return reply;
    }

    private Map<String, Object> passed(String account) {
        Record r = record(account);
        if (r.state != 2) {
            return fail("实名认证未通过");
        }
        return ok("", Alliance.map("realname", maskName(r.realname), "idcard", maskIdCard(r.idcard)));
    }

    private Map<String, Object> refused(String account) {
        Record r = record(account);
        if (r.state != 3) {
            return fail(r.state == 0 ? NONE_REASON : "实名认证未被拒绝");
        }
        return ok("", Alliance.map("check_beizhu", r.reasons));
    }

    private Map<String, Object> upload(String account, byte[] file) {
        Record r = record(account);
        if (r.state == 1 || r.state == 2) {
            return fail(r.state == 1 ? "正在审核中" : "已通过实名认证");
        }
        if (file == null || !isImage(file)) {
            return fail("请上传身份证照片");
        }
        Image image = new Image();
        image.owner = account;
        image.bytes = file;
        int id = nextImage++;
        images.put(id, image);
        return ok("上传成功", Alliance.map("imgId", id, "state", 1));
    }

    private Map<String, Object> submit(String account, String realname, String idcard, String front, String back) {
        Record r = record(account);
        if (r.state == 1 || r.state == 2) {
            return fail(r.state == 1 ? "正在审核中" : "已通过实名认证");
        }
        if (realname == null || realname.trim().isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (!validIdCard(idcard)) {
            return fail("身份证号格式不正确");
        }
        int frontId = number(front);
        int backId = number(back);
        if (!owns(account, frontId) || !owns(account, backId) || frontId == backId) {
            return fail("请上传身份证正反面照片");
        }
        r.state = 1;
        r.realname = realname.trim();
        r.idcard = idcard.trim().toUpperCase();
        r.front = frontId;
        r.back = backId;
        r.reasons = null;
        return ok("提交成功，请等待审核", null);
    }

    private boolean owns(String account, int id) {
        Image image = images.get(id);
        return image != null && account.equals(image.owner);
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isImage(byte[] b) {
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        boolean png = b.length > 8 && new String(b, 1, 3, StandardCharsets.ISO_8859_1).equals("PNG");
        return jpeg || png;
    }

    /** 18 characters: 17 digits, a birth date, the check code; or the old 15 digits. */
    static boolean validIdCard(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim().toUpperCase();
        if (id.matches("\\d{17}[\\dX]")) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * weights[i];
            }
            return date(id.substring(6, 14)) && "10X98765432".charAt(sum % 11) == id.charAt(17);
        }
        return id.matches("\\d{15}") && date("19" + id.substring(6, 12));
    }

    private static boolean date(String yyyyMMdd) {
        try {
            LocalDate d = LocalDate.parse(yyyyMMdd, DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return d.getYear() >= 1900 && !d.isAfter(LocalDate.now());
        } catch (Exception e) {
            return false;
        }
    }

    /** The surname kept, the rest starred: 王小红 -> 王**. */
    static String maskName(String name) {
        StringBuilder masked = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    /** The first and last four kept: 4403**********123X. */
    static String maskIdCard(String id) {
        StringBuilder masked = new StringBuilder(id.substring(0, 4));
        for (int i = 4; i < id.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(id.substring(id.length() - 4)).toString();
    }
}
