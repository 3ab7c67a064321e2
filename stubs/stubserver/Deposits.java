// Stand-in server (see StubServer): the points deposits and the love donation of the alliance app (points.example
// /appv3/deposit/{index,check,in,out} and /appv3/donate/{index,pay}). The points are the member's (Alliance.Member
// .score, whole points). A deposit runs for a term of 1, 3 or 6 months at the term's rate (percent for the term); it
// pays the whole interest from its end date, nothing when taken out on the day it was made, and the current annual
// rate for the days it ran when taken out early. Interest is paid in whole points (rounded down). Deposits are kept
// per member (by phone); 13800000001 starts with two (one running, one ended). The donation fund starts with its totals
// and a few records; a donation moves the member's points into the fund and adds a record. The records belong to the
// fund's thread on the phone site's alliance board (added to Forum's posts at start, served by ForumPosts).
// Deposit and donation need a bound phone ("302") and a set pay password (Alliance.Member.payPasswordSet; "303" and
// isSetSec 0 while it has none). These screens send the pay password as typed, so the stand-in checks its form: 6-20
// characters as the set-pay-password screen asks, or one RSA block of the app's key in Base64 as the order screen sends.
package stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Deposits {

    static final String PATH = "/appv3/deposit/";
    static final String DONATE = "/appv3/donate/";
    /** Term (months) -> rate for the whole term, percent. */
    static final Map<Integer, Float> RATES = new HashMap<>();
    /** Term (months) -> current annual rate paid on early withdrawal, percent. */
    static final Map<Integer, Float> CURRENT_RATES = new HashMap<>();
    static final int LEAST = 10;

    static {
        RATES.put(1, 0.5f);
        RATES.put(3, 1.8f);
        RATES.put(6, 4.0f);
        CURRENT_RATES.put(1, 0.3f);
        CURRENT_RATES.put(3, 0.35f);
        CURRENT_RATES.put(6, 0.4f);
    }

    public static class Deposit {
        public String id;
        public int order;
        public int score;
        public int period;
        public LocalDate start;

        LocalDate end() {
            return start.plusMonths(period);
        }

        int expectedInterest() {
            return (int) Math.floor(score * RATES.get(period) / 100);
        }

        /** What taking it out today pays. */
        int interestToday() {
            LocalDate today = LocalDate.now();
            if (!today.isBefore(end())) {
                return expectedInterest();
            }
            long days = ChronoUnit.DAYS.between(start, today);
            return (int) Math.floor(score * CURRENT_RATES.get(period) / 100 * days / 365);
        }
    }

    private final Map<String, List<Deposit>> deposits = new HashMap<>();
    private int nextId = 1001;
    /** The fund: all donated, given out, and its records (newest first). */
    public int totalDonated = 128600;
    public int givenOut = 100000;
    public final List<String> records = new ArrayList<>();
    /** The fund's thread, which its records open. */
    public Alliance.Post post;

    Deposits() {
        add("13800000001", 20000, 3, LocalDate.now().minusDays(40));
        add("13800000001", 3000, 1, LocalDate.now().minusMonths(2));
        records.add("金钻大刘 捐赠了500元");
        records.add("渠道老陈 捐赠了100元");
        records.add("爱心基金 向山区小学捐出图书1000册");
    }

    /** A member's deposits, oldest first. */
    public synchronized List<Deposit> of(String phone) {
        return deposits.computeIfAbsent(phone, p -> new ArrayList<>());
    }

    synchronized Deposit add(String phone, int score, int period, LocalDate start) {
        List<Deposit> list = of(phone);
        Deposit d = new Deposit();
        d.id = String.valueOf(nextId++);
        d.order = list.isEmpty() ? 1 : list.get(list.size() - 1).order + 1;
        d.score = score;
        d.period = period;
        d.start = start;
        list.add(d);
        return d;
    }

    interface Handler {
        Object answer(StubServer.Call call, Alliance.Member member);
    }

    private static void route(StubServer server, String path, Handler handler) {
        server.route(Alliance.POINTS, path, call -> {
            String account = server.userCenter.accountOf("I=" + call.cookies.get("I"));
            synchronized (server.alliance) {
                synchronized (server.deposits) {
                    return handler.answer(call, account == null ? null : server.alliance.member(account));
                }
            }
        });
    }

    static void register(StubServer server) {
        Deposits d = server.deposits;
        d.post = server.forum.add(1, 15, 59, server.alliance.member(UserCenter.SEED[2][0]), "【活动】爱心基金捐赠记录",
                System.currentTimeMillis() / 1000 - 30 * 86400L);
        route(server, PATH + "index", (call, m) -> m == null ? refused() : d.index(m));
        route(server, PATH + "check", (call, m) -> d.check(call, m));
        route(server, PATH + "in", (call, m) -> d.in(call, m));
        route(server, PATH + "out", (call, m) -> d.out(call, m));
        route(server, DONATE + "index", (call, m) -> d.donationHome(m));
        route(server, DONATE + "pay", (call, m) -> d.donate(call, m));
    }

    // ---- deposits (status as a string)

    private static Map<String, Object> refused() {
        return PayPasswords.reply("0", "请先登录", null);
    }

    private static Map<String, Object> rates(Map<Integer, Float> rates) {
        return Alliance.map("oneMonthRate", rates.get(1), "threeMonthRate", rates.get(3), "sixMonthRate", rates.get(6));
    }

    private Map<String, Object> index(Alliance.Member m) {
        List<Map<String, Object>> list = new ArrayList<>();
        int deposited = 0;
        int expected = 0;
        for (Deposit d : of(m.account)) {
            deposited += d.score;
            expected += d.expectedInterest();
            list.add(Alliance.map("id", d.id, "order", d.order, "score", d.score, "depositPeriod", d.period,
                    "interestRate", RATES.get(d.period), "expectedInterest", d.expectedInterest(),
                    "currentInterest", d.interestToday(), "startDate", d.start.toString(), "endDate", d.end().toString()));
        }
        return PayPasswords.reply("200", "", Alliance.map("uscore", m.score, "expireRate", rates(RATES),
                "currentRate", rates(CURRENT_RATES), "allExpectedInterest", (int) Math.floor(m.score * RATES.get(1) / 100),
                "notice", "存款到期后本息自动可取，提前取出按活期年利率计息", "depositScore", deposited,
                "expectedInterest", expected, "depositList", list));
    }

    /** Why the member cannot deposit or donate now (null: it can). */
    private static String[] blocked(StubServer.Call call, Alliance.Member m, boolean password) {
        if (m == null) {
            return new String[]{"0", "请先登录"};
        }
        if (m.account == null || !m.account.matches("1\\d{10}")) {
            return new String[]{"302", "请先绑定手机"};
        }
        if (!m.payPasswordSet) {
            return new String[]{"303", "请先设置支付密码"};
        }
        if (password) {
            String value = call.param("expasswd");
            if (!PayPasswords.rsaBlock(value) && (value == null || value.length() < 6 || value.length() > 20)) {
                return new String[]{"400", "支付密码错误"};
            }
        }
        return null;
    }

    /** Whole points from the amount the app sends ("100.0"); -1 when it is no whole number. */
    static int points(String value) {
        try {
            float f = Float.parseFloat(value);
            return f == Math.floor(f) && f < Integer.MAX_VALUE ? (int) f : -1;
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private Map<String, Object> check(StubServer.Call call, Alliance.Member m) {
        String[] no = blocked(call, m, false);
        if (no != null) {
            return PayPasswords.reply(no[0], no[1], null);
        }
        Integer period = period(call);
        if (period == null) {
            return PayPasswords.reply("400", "存期不正确", null);
        }
        return PayPasswords.reply("200", "", Alliance.map("uscore", m.score, "rate", RATES.get(period) / 100,
                "expectedInterest", (int) Math.floor(m.score * RATES.get(period) / 100),
                "endDate", LocalDate.now().plusMonths(period).toString()));
    }

    private static Integer period(StubServer.Call call) {
        String p = call.param("depositPeriod");
        try {
            return p != null && RATES.containsKey(Integer.parseInt(p)) ? Integer.parseInt(p) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, Object> in(StubServer.Call call, Alliance.Member m) {
        String[] no = blocked(call, m, true);
        if (no != null) {
            return PayPasswords.reply(no[0], no[1], null);
        }
        Integer period = period(call);
        int score = points(call.param("score"));
        if (period == null) {
            return PayPasswords.reply("400", "存期不正确", null);
        }
        if (score < LEAST) {
            return PayPasswords.reply("401", "存入金额必须为不小于10的整数", null);
        }
        if (score > m.score) {
            return PayPasswords.reply("402", "可存金额不足", null);
        }
        m.score -= score;
        Deposit d = add(m.account, score, period, LocalDate.now());
        return PayPasswords.reply("200", "存入成功", Alliance.map("depositScore", d.score,
                "expectedInterest", d.expectedInterest(), "startDate", d.start.toString(), "endDate", d.end().toString(),
                "explanation", "存款" + d.order + "将于" + d.end() + "到期，到期后本息可取", "uscore", m.score));
    }

    private Map<String, Object> out(StubServer.Call call, Alliance.Member m) {
        String[] no = blocked(call, m, true);
        if (no != null) {
            return PayPasswords.reply(no[0], no[1], null);
        }
        Deposit found = null;
        for (Deposit d : of(m.account)) {
            if (d.id.equals(call.param("id"))) {
                found = d;
            }
        }
        if (found == null) {
            return PayPasswords.reply("404", "存款不存在", null);
        }
        int interest = found.interestToday();
        int before = m.score;
        m.score += found.score + interest;
        of(m.account).remove(found);
        return PayPasswords.reply("200", "取出成功", Alliance.map("interest", interest, "beforeUscore", before,
                "uscore", m.score));
    }

    // ---- donation (status as a number)

    private Map<String, Object> donationHome(Alliance.Member m) {
        if (m == null) {
            return Orders.reply(0, "请先登录", null);
        }
        List<Map<String, Object>> logs = new ArrayList<>();
        for (String r : records) {
            logs.add(Alliance.map("description", r, "pid", post.pid, "fid", post.fid,
                    "licenseLinkUrl", Alliance.link(post)));
        }
        return Orders.reply(200, "", Alliance.map("totaldonate", totalDonated, "donated", givenOut,
                "balance", totalDonated - givenOut, "recollections", "每一份积分都会化作山区孩子手中的书本，感谢您的爱心！",
                "donateLogs", logs, "userInfo", Alliance.map("uscore", m.score,
                        "isBindPhone", m.account != null && m.account.matches("1\\d{10}") ? 1 : 0,
                        "isSetSec", m.payPasswordSet ? 1 : 0, "isLock", m.activeProtect,
                        "lockTips", m.activeProtect == 1 ? "账号处于保护状态，暂时无法捐赠" : null)));
    }

    private Map<String, Object> donate(StubServer.Call call, Alliance.Member m) {
        String[] no = blocked(call, m, true);
        if (no != null) {
            return Orders.reply(Integer.parseInt(no[0]), no[1], null);
        }
        if (m.activeProtect == 1) {
            return Orders.reply(403, "账号处于保护状态，暂时无法捐赠", null);
        }
        int score = points(call.param("score"));
        if (score <= 0) {
            return Orders.reply(401, "捐赠金额须为正整数", null);
        }
        if (score > m.score) {
            return Orders.reply(402, "积分不足", null);
        }
        m.score -= score;
        totalDonated += score;
        records.add(0, m.nickname + " 捐赠了" + score + "元");
        return Orders.reply(200, "捐赠成功", Alliance.map("score", score));
    }
}
