// Stand-in server (see StubServer): the service desk's "ask a question" of the alliance app (help.example
// /app/question/ask, ApiUrls.getAskQuestionUrl). A logged-in member (login cookie I) sends a type (1..10, the app's
// question types), the content and up to five pictures as a multipart body (pic_1..pic_5); the question is kept per
// member's phone as {id, type, content, files, date}, newest last, which "my questions" lists. It starts empty: the
// members' earlier questions are the Q&A stand-in's seed.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AskedQuestions {

    static final String HELP = "help.example";
    static final int TYPES = 10;
    static final int MAX_PICTURES = 5;

    public static class Asked {
        public int id;
        public int type;
        public String content;
        /** The pictures by field name (pic_1 ...), as uploaded. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** yyyy-MM-dd HH:mm */
        public String date;
    }

    private final Map<String, List<Asked>> byPhone = new HashMap<>();
    private int nextId = 9001;

    /** The questions a member (by phone) has asked, oldest first. */
    public synchronized List<Asked> of(String phone) {
        List<Asked> asked = byPhone.get(phone);
        return asked == null ? new ArrayList<Asked>() : new ArrayList<>(asked);
    }

    static void register(StubServer server) {
        server.route(HELP, "/app/question/ask", call -> server.askedQuestions.ask(server, call));
    }

    synchronized Object ask(StubServer server, StubServer.Call call) {
        String phone = server.userCenter.accountOf(call.cookies.get("I"));
        if (phone == null) {
            return error(401, "请先登录");
        }
        if (!"POST".equals(call.method)) {
            return error(405, "请求方式错误");
        }
        int type;
        try {
            type = Integer.parseInt(String.valueOf(call.param("type")));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type > TYPES) {
            return error(400, "请选择问题类型");
        }
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (content.isEmpty()) {
            return error(400, "请输入问题内容");
        }
        Asked q = new Asked();
        for (int i = 1; i <= MAX_PICTURES; i++) {
            byte[] file = call.files.get("pic_" + i);
            if (file != null) {
                if (!isImage(file)) {
                    return error(400, "图片格式不正确");
                }
                q.files.put("pic_" + i, file);
            }
        }
        if (q.files.size() != call.files.size()) {
            return error(400, "最多上传" + MAX_PICTURES + "张图片");
        }
        q.id = nextId++;
        q.type = type;
        q.content = content;
        q.date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        byPhone.computeIfAbsent(phone, p -> new ArrayList<>()).add(q);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", q.id);
        return State.reply(200, "ok", data);
    }

    /** JPEG, PNG or GIF by its first bytes. */
    static boolean isImage(byte[] b) {
        return b.length > 3 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8
                || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || b[0] == 'G' && b[1] == 'I' && b[2] == 'F');
    }

    /** A refusal: msg is not "ok", error carries the text the screen shows. */
    private static Map<String, Object> error(int code, String text) {
        Map<String, Object> reply = State.reply(code, text, null);
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("error_code", code);
        error.put("error_msg", text);
        reply.put("error", error);
        return reply;
    }
}
