// Stand-in server (see StubServer): the alliance app's help centre (help.example /app/help/...). A small set of help
// questions of its own, each with an answer page: the help list by page (page, 10 a page; isBottom 1 on the last),
// the search (keyword in the title or the answer, paged the same way) and the help page of a question (detail?id=).
// Tests may add or remove questions (server.help.questions).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Help {

    static final String HOST = "help.example";
    static final int PAGE_SIZE = 10;

    /** Seeded help questions: title, answer. */
    static final String[][] SEED = {
            {"如何注册成为联盟会员？", "下载联盟客户端，用手机号注册并登录即可成为会员。"},
            {"推广积分什么时候到账？", "推广积分每天14:00结算，前一天的积分在次日到账。"},
            {"如何设置支付密码？", "在“账号与安全”中点击设置支付密码，验证手机安全码和登录密码后设置。"},
            {"忘记支付密码怎么办？", "在输入支付密码的窗口点击“忘记密码”，验证后重新设置。"},
            {"积分可以兑换哪些礼品？", "话费、现金和实物礼品，详见礼品页面。"},
            {"实物礼品多久发货？", "兑换成功后3个工作日内发货。"},
            {"如何修改昵称？", "在“我的”页面点击头像进入个人信息修改昵称。"},
            {"如何绑定手机号？", "在个人信息中点击绑定手机，输入短信验证码完成绑定。"},
            {"积分存入有什么好处？", "存入的积分按期限获得利息，到期后自动转出。"},
            {"爱心捐赠的积分去了哪里？", "捐赠积分全部用于公益项目，可在捐赠记录中查看。"},
            {"推广统计为什么比实际少？", "统计以有效到达为准，未联网打开的安装不计入。"},
            {"签名和证书在哪里查看？", "在“我的”页面点击我的签名与证书。"},
    };

    public static class Question {
        public int id;
        public String title;
        public String answer;
    }

    public final List<Question> questions = new ArrayList<>();
    private int nextId = 1;

    Help() {
        for (String[] row : SEED) {
            add(row[0], row[1]);
        }
    }

    public synchronized Question add(String title, String answer) {
        Question q = new Question();
        q.id = nextId++;
        q.title = title;
        q.answer = answer;
        questions.add(q);
        return q;
    }

    /** The address of a question's help page. */
    public static String link(Question q) {
        return "http://" + HOST + "/app/help/detail?id=" + q.id;
    }

    static void register(StubServer server) {
        final Help h = server.help;
        server.route(HOST, "/app/help/index", call -> h.page(call, null));
        server.route(HOST, "/app/help/search", call -> h.page(call, call.param("keyword") == null ? "" : call.param("keyword").trim()));
        server.route(HOST, "/app/help/detail", call -> h.detail(call));
    }

    /** One page of the questions (those matching the keyword when one is given). */
    synchronized Object page(StubServer.Call call, String keyword) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(String.valueOf(call.param("page"))));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Question> found = new ArrayList<>();
        for (Question q : questions) {
            if (keyword == null || (!keyword.isEmpty() && (q.title.contains(keyword) || q.answer.contains(keyword)))) {
                found.add(q);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Question q = found.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(q.id));
            row.put("title", q.title);
            row.put("link", link(q));
            list.add(row);
        }
        boolean last = page * PAGE_SIZE >= found.size();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("isBottom", last ? 1 : 0);
        data.put("nextPage", last ? page : page + 1);
        return State.reply(200, "ok", data);
    }

    synchronized Object detail(StubServer.Call call) {
        for (Question q : questions) {
            if (String.valueOf(q.id).equals(call.param("id"))) {
                return "<html><head><title>" + q.title + "</title></head><body><h2>" + q.title + "</h2><p>" + q.answer
                        + "</p></body></html>";
            }
        }
        call.status = 404;
        return "<html><body><p>没有这个帮助</p></body></html>";
    }
}
