// Stand-in server (see StubServer): the alliance app's question desk (help.example /app/question/...). Each member's
// questions are kept by account: a question holds up to three entries (the question and two follow-ups), each
// answered by the desk or still waiting. Answered questions make the hot list (most viewed first); a member pages
// through its own questions (p), deletes them by ids, reads one (its entries; reading it clears its unread answer)
// and follows up an answered last entry (action zhuiwen with one entry, zhuiwen2 with two). A member asks (ask: type
// 1..10, content, up to five pictures pic_1..pic_5, images only) a new waiting question. Seeded with a small set of
// questions of its own; the member's questionUnread on the home tab follows its unread answers.
package stubserver;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Questions {

    static final String HOST = "help.example";
    static final int PAGE_SIZE = 10;
    static final int HOT_SIZE = 10;
    static final int MAX_ENTRIES = 3;
    static final int TYPES = 10;
    static final int MAX_PICTURES = 5;
    /** The detail's slots and the name each slot's pictures go under. */
    static final String[] SLOTS = {"first", "second", "third"};
    static final String[] SLOT_IMGS = {"imgs", "zwImgs", "zzImgs"};
    /** The follow-up action for a question of one and of two entries. */
    static final String[] ACTIONS = {null, "zhuiwen", "zhuiwen2"};

    /**
     * Seeded questions: owner (UserCenter.SEED row), days ago, views, unread answer (1), pictures of the question,
     * then question and answer (null: waiting) for each entry.
     */
    static final Object[][] SEED = {
            {0, 3, 320, 1, 2, "推广积分什么时候到账？", "推广积分每天14:00结算，前一天的积分在次日14:00后到账。"},
            {0, 6, 150, 0, 0, "手机装机后一直显示未到达是什么原因？", "到达需要用户打开应用并联网，请提醒用户装机后打开一次。",
                    "打开过了还是未到达", "请确认手机未装过同类应用；仍未到达请提供手机型号。"},
            {0, 1, 0, 0, 0, "兑换的礼品多久发货？", null},
            {1, 30, 40, 0, 0, "积分站和联盟站的积分通用吗？", "两个站的积分分别结算，不能互转。"},
            {1, 28, 12, 0, 0, "怎样修改昵称？", "在“我的”页面点击昵称即可修改。"},
            {1, 25, 0, 0, 0, "渠道数据多久更新一次？", null},
            {1, 22, 35, 0, 0, "提现需要手续费吗？", "提现不收手续费，到账时间为3个工作日。"},
            {1, 19, 8, 0, 0, "推广链接打不开", "请更新到最新版本后重新复制推广链接。"},
            {1, 16, 0, 0, 0, "可以绑定两张银行卡吗？", null},
            {1, 13, 22, 0, 0, "积分明细里的负数是什么？", "负数是兑换礼品或提现扣除的积分。"},
            {1, 10, 5, 0, 0, "账号被冻结了怎么办？", "请联系客服核实身份后解冻。"},
            {1, 7, 0, 0, 0, "推广统计为什么比实际少？", null},
            {1, 5, 18, 0, 0, "礼品可以退换吗？", "实物礼品签收7天内质量问题可换货。"},
            {1, 3, 0, 0, 0, "怎么查看推广排名？", null},
            {1, 2, 9, 0, 0, "手机号换了怎么改绑？", "在安全中心用旧手机号验证后即可改绑。"},
            {4, 10, 260, 0, 1, "网吧批量装机积分怎么统计？", "按每台电脑的有效安装统计，次日到账。",
                    "同一网吧重复装会算吗？", "同一台电脑重复安装只统计一次。",
                    "换了硬盘的电脑呢？", "更换硬盘后按新设备统计，但需满足有效使用条件。"},
            {7, 5, 90, 1, 2, "银行卡绑定失败怎么办？", "请确认开户名与实名认证的姓名一致。"},
            {7, 8, 60, 0, 0, "推广员等级怎么提升？", "等级按持有积分计算，积分越多等级越高。"},
    };

    public static class Entry {
        public String content;
        public String date;
        public List<String> imgs = new ArrayList<>();
        /** The desk's answer; null while waiting. */
        public String reply;
        public String replyDate;
    }

    public static class Question {
        public int id;
        /** The owner's user-centre account. */
        public String owner;
        /** The app's question type (1..10) of an asked one; 0 for the seed. */
        public int type;
        public long asked;
        public int views;
        public boolean unread;
        public final List<Entry> entries = new ArrayList<>();

        boolean answered() {
            return entries.get(entries.size() - 1).reply != null;
        }
    }

    private final ZoneId zone = ZoneId.systemDefault();
    private final Alliance alliance;
    public final List<Question> questions = new ArrayList<>();
    private int nextId = 101;

    Questions(Alliance alliance) {
        this.alliance = alliance;
        long now = System.currentTimeMillis() / 1000;
        for (Object[] row : SEED) {
            Question q = new Question();
            q.id = nextId++;
            q.owner = UserCenter.SEED[(Integer) row[0]][0];
            q.asked = now - (Integer) row[1] * 86400L;
            q.views = (Integer) row[2];
            q.unread = (Integer) row[3] == 1;
            for (int i = 5; i < row.length; i += 2) {
                // a follow-up 6 hours after the answer before it; answers 2 hours after their entry
                Entry e = new Entry();
                long at = q.asked + (i - 5) / 2 * 8 * 3600L;
                e.content = (String) row[i];
                e.date = date(at);
                e.reply = (String) row[i + 1];
                e.replyDate = e.reply == null ? null : date(at + 2 * 3600L);
                q.entries.add(e);
            }
            for (int n = 1; n <= (Integer) row[4]; n++) {
                q.entries.get(0).imgs.add(image(q.id, n));
            }
            questions.add(q);
        }
        for (String[] account : UserCenter.SEED) {
            syncUnread(account[0]);
        }
    }

    static void register(StubServer server) {
        final Questions qs = server.questions;
        route(server, "/app/question/index", (call, account) -> qs.hot(account));
        route(server, "/app/question/my", (call, account) -> qs.mine(account, call.param("p")));
        route(server, "/app/question/delete", (call, account) -> qs.delete(account, call.param("ids")));
        route(server, "/app/question/detail", (call, account) -> qs.detail(account, call.param("id"), call.param("unread")));
        route(server, "/app/question/zhuiwen", (call, account) ->
                qs.followUp(account, call.param("fid"), call.param("content"), call.param("action")));
        route(server, "/app/question/ask", qs::ask);
        server.route(HOST, "/app/question/img", call -> UserCenter.png(
                call.param("id") == null ? "0" : (call.param("id") + call.param("n")).replaceAll("\\D", "")));
    }

    interface Handler {
        Object answer(StubServer.Call call, String account);
    }

    /** An endpoint of the desk; the handler runs with the caller's account (null: no valid login) under the lock. */
    private static void route(StubServer server, String path, Handler handler) {
        final Questions qs = server.questions;
        server.route(HOST, path, call -> {
            String token = call.cookies.get("I");
            String account = token == null || token.isEmpty() ? null : server.userCenter.accountOf(token);
            synchronized (qs) {
                return handler.answer(call, account);
            }
        });
    }

    // ---- hot questions (QuestionHomeInfo): answered ones, most viewed first; unread only for the caller's own

    private Map<String, Object> hot(String account) {
        List<Question> answered = new ArrayList<>();
        for (Question q : questions) {
            if (q.entries.get(0).reply != null) {
                answered.add(q);
            }
        }
        answered.sort(Comparator.comparingInt((Question q) -> -q.views).thenComparingInt(q -> q.id));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Question q : answered.subList(0, Math.min(HOT_SIZE, answered.size()))) {
            list.add(Alliance.map("id", q.id, "title", q.entries.get(0).content,
                    "unread", q.owner.equals(account) && q.unread ? 1 : 0));
        }
        return State.reply(200, "ok", Alliance.map("list", list));
    }

    // ---- my questions (MyQuestionInfo), newest first, by page; no data when the member has none

    private Map<String, Object> mine(String account, String p) {
        if (account == null) {
            return State.reply(401, "请先登录", null);
        }
        int page;
        try {
            page = p == null || p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p.trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Question> own = own(account);
        if (own.isEmpty()) {
            return State.reply(200, "暂无提问", null);
        }
        own.sort(Comparator.comparingLong((Question q) -> -q.asked).thenComparingInt(q -> -q.id));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(own.size(), page * PAGE_SIZE); i++) {
            Question q = own.get(i);
            list.add(Alliance.map("id", q.id, "answered", q.answered() ? 1 : 2, "date", q.entries.get(0).date,
                    "content", q.entries.get(0).content, "unread", q.unread ? 1 : 0));
        }
        int totalPage = (own.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return State.reply(200, "ok", Alliance.map("nowPage", page, "totalPage", totalPage, "list", list));
    }

    // ---- delete the caller's questions among the ids ("3,7")

    private Map<String, Object> delete(String account, String ids) {
        if (account == null) {
            return State.reply(401, "请先登录", null);
        }
        Set<Integer> wanted = new HashSet<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            try {
                wanted.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        int deleted = 0;
        for (Iterator<Question> it = questions.iterator(); it.hasNext(); ) {
            Question q = it.next();
            if (q.owner.equals(account) && wanted.contains(q.id)) {
                it.remove();
                deleted++;
            }
        }
        syncUnread(account);
        return deleted == 0 ? State.reply(404, "没有可删除的问题", null) : State.reply(200, "ok", Alliance.map("count", deleted));
    }

    // ---- detail (QuestionDetailInfo): the owner's question, or an answered one of the hot list

    private Map<String, Object> detail(String account, String id, String unread) {
        Question q = find(id);
        if (q == null || !q.owner.equals(account) && q.entries.get(0).reply == null) {
            return State.reply(404, "问题不存在", null);
        }
        q.views++;
        if (q.owner.equals(account) && "1".equals(unread)) {
            q.unread = false;
            syncUnread(account);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < q.entries.size(); i++) {
            Entry e = q.entries.get(i);
            Map<String, Object> slot = Alliance.map("question", Alliance.map("content", e.content, "date", e.date, "imgs", e.imgs),
                    "reply", e.reply == null ? null : Alliance.map("content", e.reply, "date", e.replyDate));
            slot.put(SLOT_IMGS[i], e.imgs);
            data.put(SLOTS[i], slot);
        }
        return State.reply(200, "ok", data);
    }

    // ---- follow-up (IssuesInfo: msg "ok" with data.id, else an error)

    private Map<String, Object> followUp(String account, String fid, String content, String action) {
        if (account == null) {
            return error(1, "请先登录");
        }
        Question q = find(fid);
        if (q == null || !q.owner.equals(account)) {
            return error(2, "只能追问自己的问题");
        }
        if (content == null || content.trim().isEmpty()) {
            return error(3, "请输入追问内容");
        }
        if (!q.answered()) {
            return error(4, "请等待回答后再追问");
        }
        if (q.entries.size() >= MAX_ENTRIES) {
            return error(5, "追问次数已用完");
        }
        if (!ACTIONS[q.entries.size()].equals(action)) {
            return error(6, "追问参数错误");
        }
        Entry e = new Entry();
        e.content = content.trim();
        e.date = date(System.currentTimeMillis() / 1000);
        q.entries.add(e);
        return State.reply(200, "ok", Alliance.map("id", q.id));
    }

    // ---- ask (IssuesInfo): a new waiting question of the caller, its pictures served as the others

    private Map<String, Object> ask(StubServer.Call call, String account) {
        if (account == null) {
            return error(1, "请先登录");
        }
        int type;
        try {
            type = Integer.parseInt(String.valueOf(call.param("type")));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type > TYPES) {
            return error(3, "请选择问题类型");
        }
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (content.isEmpty()) {
            return error(3, "请输入问题内容");
        }
        Question q = new Question();
        Entry e = new Entry();
        for (int i = 1; i <= MAX_PICTURES; i++) {
            byte[] file = call.files.get("pic_" + i);
            if (file != null) {
                if (!isImage(file)) {
                    return error(3, "图片格式不正确");
                }
                e.imgs.add(image(nextId, e.imgs.size() + 1));
            }
        }
        if (e.imgs.size() != call.files.size()) {
            return error(3, "最多上传" + MAX_PICTURES + "张图片");
        }
        q.id = nextId++;
        q.owner = account;
        q.type = type;
        q.asked = System.currentTimeMillis() / 1000;
        e.content = content;
        e.date = date(q.asked);
        q.entries.add(e);
        questions.add(q);
        return State.reply(200, "ok", Alliance.map("id", q.id));
    }

    /** JPEG, PNG or GIF by its first bytes. */
    static boolean isImage(byte[] b) {
        return b.length > 3 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8
                || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || b[0] == 'G' && b[1] == 'I' && b[2] == 'F');
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> reply = State.reply(400, "error", null);
        reply.put("error", Alliance.map("error_code", code, "error_msg", msg));
        return reply;
    }

    // ---- helpers

    public synchronized Question question(int id) {
        return find(String.valueOf(id));
    }

    /** The account's questions. */
    public synchronized List<Question> own(String account) {
        List<Question> own = new ArrayList<>();
        for (Question q : questions) {
            if (q.owner.equals(account)) {
                own.add(q);
            }
        }
        return own;
    }

    private Question find(String id) {
        for (Question q : questions) {
            if (String.valueOf(q.id).equals(id == null ? null : id.trim())) {
                return q;
            }
        }
        return null;
    }

    /** The home tab's questionUnread of the account's member: its questions with an unread answer. */
    private void syncUnread(String account) {
        Alliance.Member m = alliance.member(account);
        if (m == null) {
            return;
        }
        int count = 0;
        for (Question q : own(account)) {
            if (q.unread) {
                count++;
            }
        }
        m.questionUnread = count;
    }

    private String date(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).atZone(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static String image(int id, int n) {
        return "http://" + HOST + "/app/question/img?id=" + id + "&n=" + n;
    }
}
