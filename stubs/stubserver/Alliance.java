// Stand-in server (see StubServer): the alliance app's own servers for the screens it opens at start. The two portal
// sites (shouji.portal.example = site 1, jifen.portal.example = site 2) serve the splash config and pictures, the user
// info and the home tab; the two forums (phoneforum.example for site 1, appforum.example for site 2) the board index;
// points.example the gift catalogue; app.example the "my" tab; mobile.example the region files the splash downloads.
// Members are the user centre's accounts, known by the login cookie I; each seed account has alliance data of its own
// (nickname, user type, site, points, ...), an account made later gets a fresh record on its first request. Forum
// posts, gifts and splash pictures are seeded here too; home notices (none at start: the top post stands in) and
// sign-ins (through the sign page, see Pages) are added while it runs.
package stubserver;

import com.alibaba.fastjson.JSON;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Alliance {

    static final String[] PORTALS = {null, "shouji.portal.example", "jifen.portal.example"};
    static final String[] FORUMS = {null, "phoneforum.example", "appforum.example"};
    static final String POINTS = "points.example";
    static final String PROFILE = "app.example";
    /** The boards of each site: technology, tea house (new posts go here), downloads. */
    static final int[][] BOARDS = {null, {23, 15, 28}, {12, 13, 24}};
    static final int PAGE_SIZE = 10;
    /** Gift list status codes (GiftList). */
    static final int GIFT_OK = 29;
    static final int GIFT_FAILED = 28;

    /**
     * One row per user-centre seed account (same order): nickname, user type (1, 2 salary / data users, 3 card
     * users), site (1 shouji, 2 jifen), points, credit, oaRole, unread letters, unread answers, activeProtect,
     * yesterday's points, newcomer points, android install / arrive, apple install / arrive, home town (Regions id),
     * pay password set (1).
     */
    static final Object[][] MEMBERS = {
            {"联盟小明", 1, 1, 52000, 4, 0, 2, 1, 0, 1280, 300, 0, 0, 0, 0, "110105001", 0},
            {"积分小红", 2, 2, 8600, 6, 0, 0, 0, 0, 560, 0, 0, 0, 0, 0, "440305001", 0},
            {"卡密老王", 3, 1, 23000, 7, 1, 1, 0, 0, 0, 0, 120, 98, 0, 0, "130102001", 0},
            {"卡密阿强", 3, 2, 4000, 2, 0, 0, 0, 0, 0, 0, 40, 33, 15, 12, "440106001", 0},
            {"金钻大刘", 1, 2, 150000, 7, 1, 3, 0, 0, 9999, 0, 0, 0, 0, 0, "130602001", 1},
            {"新手小李", 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "110101001", 0},
            {"装机小张", 1, 1, 30000, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "440305001", 1},
            {"渠道老陈", 2, 2, 60000, 3, 0, 5, 0, 0, 2300, 100, 0, 0, 0, 0, "130102001", 1},
            {"待验证者", 1, 1, 1000, 1, 0, 0, 0, 1, 50, 0, 0, 0, 0, 0, "110105001", 0},
    };

    /** Forum posts: site, board, author (seed index), title, days ago (0 today), minutes ago, replies, top, pith, colour, picture. */
    static final Object[][] POSTS = {
            {1, 15, 2, "【公告】联盟专区发帖规范", 3, 0, 12, 1, 1, "#FF0000", true},
            {1, 23, 0, "小米手机刷机后无法开机的解决办法", 0, 30, 8, 0, 1, "", true},
            {1, 23, 6, "华为手机装机速度慢怎么办", 0, 90, 3, 0, 0, "", false},
            {1, 15, 2, "本月推广积分到账时间说明", 1, 0, 20, 1, 0, "#FF0000", false},
            {1, 15, 5, "新人报到，请多指教", 1, 0, 5, 0, 0, "", false},
            {1, 28, 0, "ROM精简版下载与使用心得", 2, 0, 15, 0, 1, "", true},
            {1, 28, 8, "求一个稳定的刷机包", 0, 10, 0, 0, 0, "", false},
            {1, 23, 6, "手机装机常见问题汇总", 5, 0, 31, 0, 1, "", false},
            {2, 13, 4, "【公告】联盟茶馆版规", 4, 0, 9, 1, 1, "#FF0000", true},
            {2, 12, 1, "网吧装机批量部署教程", 0, 45, 6, 0, 1, "", true},
            {2, 13, 7, "周末聊聊推广心得", 0, 120, 4, 0, 0, "", false},
            {2, 24, 4, "装机工具合集下载", 1, 0, 18, 0, 1, "", false},
            {2, 12, 3, "系统还原后积分不统计？", 1, 0, 2, 0, 0, "", false},
            {2, 13, 1, "积分兑换的礼品收到了", 2, 0, 7, 0, 0, "", false},
    };

    /** Gift categories: cid, name, sub-categories. */
    static final Object[][] CATEGORIES = {
            {1, "数码/个护", new String[]{"MP3", "移动电源", "耳机"}},
            {4, "生活日用", new String[]{"家纺家饰", "个人护理", "纸巾"}},
            {9, "新奇特", new String[]{"娃娃", "创意"}},
            {20, "话费/充值", new String[]{"话费", "游戏点卡"}},
            {21, "现金", new String[]{"支付宝"}},
    };

    /**
     * Gifts: id, cid, sub-category, name, price (points), mtype (0 virtual, 1 goods, 2 cash), times exchanged, stock,
     * enable (1 on sale), weight of one (kg), market price.
     */
    static final Object[][] GIFTS = {
            {11, 20, "话费", "10元话费", 12000, 0, 880, 500, 1, 0f, "10元"},
            {12, 20, "话费", "30元话费", 35000, 0, 420, 200, 1, 0f, "30元"},
            {13, 20, "话费", "50元话费", 58000, 0, 150, 0, 1, 0f, "50元"},
            {14, 20, "游戏点卡", "游戏点卡15元", 17000, 0, 95, 80, 1, 0f, "15元"},
            {15, 21, "支付宝", "支付宝现金10元", 11000, 2, 1200, 1000, 1, 0f, "10元"},
            {16, 21, "支付宝", "支付宝现金50元", 54000, 2, 310, 50, 1, 0f, "50元"},
            {21, 1, "MP3", "迷你MP3播放器", 45000, 1, 36, 12, 1, 0.2f, "59元"},
            {22, 1, "移动电源", "10000毫安移动电源", 68000, 1, 210, 30, 1, 0.4f, "99元"},
            {23, 1, "移动电源", "5000毫安移动电源", 39000, 1, 160, 0, 1, 0.25f, "59元"},
            {24, 1, "耳机", "入耳式耳机", 15000, 1, 340, 60, 1, 0.6f, "29元"},
            {25, 1, "耳机", "头戴式耳机", 88000, 1, 22, 5, 0, 0.5f, "139元"},
            {31, 4, "家纺家饰", "纯棉毛巾两条装", 6000, 1, 760, 100, 1, 0.3f, "25元"},
            {32, 4, "家纺家饰", "午睡抱枕", 16000, 1, 130, 40, 1, 0.6f, "39元"},
            {33, 4, "个人护理", "电动牙刷", 42000, 1, 75, 15, 1, 0.5f, "129元"},
            {34, 4, "个人护理", "剃须刀", 56000, 1, 48, 0, 1, 0.4f, "169元"},
            {35, 4, "纸巾", "抽纸一箱", 9000, 1, 990, 300, 1, 5f, "49元"},
            {36, 4, "纸巾", "湿巾五包", 3000, 1, 1500, 800, 1, 0.5f, "15元"},
            {41, 9, "娃娃", "联盟吉祥物公仔", 20000, 1, 260, 25, 1, 0.3f, "49元"},
            {42, 9, "娃娃", "毛绒小熊", 26000, 1, 110, 18, 1, 0.4f, "69元"},
            {43, 9, "创意", "创意台历", 5000, 1, 640, 150, 1, 0.6f, "19元"},
            {44, 9, "创意", "星空投影灯", 33000, 1, 58, 10, 1, 0.8f, "99元"},
            {45, 9, "创意", "磁悬浮地球仪", 120000, 1, 9, 2, 0, 2.5f, "399元"},
    };

    /** Sort choices of the gift list (the order param): id, name. */
    static final Object[][] ORDERS = {{0, "默认"}, {2, "兑换量从高到低"}, {1, "兑换量从低到高"}, {4, "积分从高到低"}, {3, "积分从低到高"}};

    /** Apps promoted on each site's home tab: site, name, points per install. */
    static final Object[][] APPS = {
            {1, "手机管家", 80}, {1, "极速浏览器", 120}, {1, "拼音输入法", 60},
            {2, "桌面助手", 50}, {2, "安全卫士", 100},
    };

    public static class Member {
        public int uid;
        public String account;
        public String username;
        public String nickname;
        /** 1 and 2: ordinary users (salary detail / popularize data), 3: card users */
        public int type;
        /** 1 shouji, 2 jifen */
        public int site;
        public int score;
        public int credit;
        public int oaRole;
        public int letters;
        public int questionUnread;
        public int activeProtect;
        public int yesterdayScore;
        public int expScore;
        public int androidInstall;
        public int androidArrive;
        public int appleInstall;
        public int appleArrive;
        public String town;
        /** Day (yyyy-MM-dd) of the last sign-in per site. */
        public final Map<Integer, String> signDates = new HashMap<>();
        /** A pay password is set (PayPasswords); until then the pay-password screens ask to set one. */
        public boolean payPasswordSet;
    }

    /** A home notice of a site: openType url, forumDetail (numArgs fid, pid, favorite, flower), giftDetail (gift id), giftHome. */
    public static class Notice {
        public int site;
        public String openType;
        public String title;
        public String url;
        public String[] stringArgs;
        public int[] numArgs;
    }

    public static class Post {
        public int pid;
        public int site;
        public int fid;
        public Member author;
        public String title;
        public long dateline;
        public int replies;
        public int isTop;
        public int isPith;
        public String color;
        public boolean picture;
    }

    public static class Gift {
        public int id;
        public int cid;
        public String sub;
        public String name;
        public int price;
        public int mtype;
        public int exchanged;
        public int stock;
        public int enable;
        public float weight;
        public String marketPrice;
    }

    public static class Splash {
        public int site;
        public String file;
        public long startDate;
        public long endDate;
        public byte[] png;
    }

    private final ZoneId zone = ZoneId.systemDefault();
    /** Members by user-centre account (its phone, or its user name when it has none). */
    private final Map<String, Member> members = new LinkedHashMap<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Gift> gifts = new ArrayList<>();
    /** The gift categories (rows as in CATEGORIES). */
    public final List<Object[]> categories = new ArrayList<>(Arrays.asList(CATEGORIES));
    public final List<Splash> splashes = new ArrayList<>();
    /** Home notices, newest last. */
    private final List<Notice> notices = new ArrayList<>();
    /** Splash config version per site. */
    public final String[] splashVersion = {null, "1", "1"};
    /** When each caller (account, or visitor address) last asked one of these servers. */
    private final Map<String, Long> seen = new HashMap<>();
    private int nextUid = 10001;

    Alliance() {
        for (int i = 0; i < UserCenter.SEED.length; i++) {
            Object[] row = MEMBERS[i];
            Member m = newMember(UserCenter.SEED[i][0], UserCenter.SEED[i][1]);
            m.nickname = (String) row[0];
            m.type = (Integer) row[1];
            m.site = (Integer) row[2];
            m.score = (Integer) row[3];
            m.credit = (Integer) row[4];
            m.oaRole = (Integer) row[5];
            m.letters = (Integer) row[6];
            m.questionUnread = (Integer) row[7];
            m.activeProtect = (Integer) row[8];
            m.yesterdayScore = (Integer) row[9];
            m.expScore = (Integer) row[10];
            m.androidInstall = (Integer) row[11];
            m.androidArrive = (Integer) row[12];
            m.appleInstall = (Integer) row[13];
            m.appleArrive = (Integer) row[14];
            m.town = (String) row[15];
            m.payPasswordSet = (Integer) row[16] == 1;
        }
        List<Member> seeded = new ArrayList<>(members.values());
        long now = System.currentTimeMillis() / 1000;
        long today = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        int[] nextPid = {0, 5001, 3001};
        for (Object[] row : POSTS) {
            Post p = new Post();
            p.site = (Integer) row[0];
            p.pid = nextPid[p.site]++;
            p.fid = (Integer) row[1];
            p.author = seeded.get((Integer) row[2]);
            p.title = (String) row[3];
            int days = (Integer) row[4];
            // today's posts some minutes ago (but today); older ones at 10:00 of their day
            p.dateline = days == 0 ? Math.max(today, now - 60L * (Integer) row[5]) : today - days * 86400L + 36000;
            p.replies = (Integer) row[6];
            p.isTop = (Integer) row[7];
            p.isPith = (Integer) row[8];
            p.color = (String) row[9];
            p.picture = (Boolean) row[10];
            posts.add(p);
        }
        for (Object[] row : GIFTS) {
            Gift g = new Gift();
            g.id = (Integer) row[0];
            g.cid = (Integer) row[1];
            g.sub = (String) row[2];
            g.name = (String) row[3];
            g.price = (Integer) row[4];
            g.mtype = (Integer) row[5];
            g.exchanged = (Integer) row[6];
            g.stock = (Integer) row[7];
            g.enable = (Integer) row[8];
            g.weight = (Float) row[9];
            g.marketPrice = (String) row[10];
            gifts.add(g);
        }
        // per site: one picture for now, one that has expired
        for (int site = 1; site <= 2; site++) {
            splashes.add(splash(site, "splash" + site + "-new.png", now - 86400, now + 30 * 86400L));
            splashes.add(splash(site, "splash" + site + "-old.png", now - 40 * 86400L, now - 10 * 86400L));
        }
    }

    private Splash splash(int site, String file, long start, long end) {
        Splash s = new Splash();
        s.site = site;
        s.file = file;
        s.startDate = start;
        s.endDate = end;
        try {
            s.png = UserCenter.png(site + "0" + (splashes.size() + 1));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    private Member newMember(String account, String username) {
        Member m = new Member();
        m.uid = nextUid++;
        m.account = account;
        m.username = username;
        m.nickname = username;
        m.type = 1;
        m.site = 1;
        m.town = "110101001";
        members.put(account, m);
        return m;
    }

    /** The member of a user-centre account (phone, or user name when it has no phone). */
    public synchronized Member member(String account) {
        return members.get(account);
    }

    /** The member of an account that is now known by another name (a phone bound or changed). */
    public synchronized void moved(String from, String to) {
        Member m = members.remove(from);
        if (m != null) {
            m.account = to;
            members.put(to, m);
        }
    }

    /** Publishes a notice on a site's home tab (it shows until a newer one comes or it is withdrawn). */
    public synchronized Notice notice(int site, String openType, String title, String url, String[] stringArgs, int... numArgs) {
        Notice n = new Notice();
        n.site = site;
        n.openType = openType;
        n.title = title;
        n.url = url;
        n.stringArgs = stringArgs;
        n.numArgs = numArgs;
        notices.add(n);
        return n;
    }

    public synchronized void withdraw(Notice n) {
        notices.remove(n);
    }

    /** The splash picture's address. */
    public String splashUrl(Splash s) {
        return "http://" + PORTALS[s.site] + "/appv3/splash/" + s.file;
    }

    /** Who asks: no I cookie (visitor, null), a known login (its member) or an unknown one (INVALID). */
    static final Member INVALID = new Member();

    Member caller(StubServer server, StubServer.Call call) {
        String token = call.cookies.get("I");
        String who;
        Member m = null;
        if (token == null || token.isEmpty()) {
            who = "visitor@" + call.exchange.getRemoteAddress().getAddress().getHostAddress();
        } else {
            String account = server.userCenter.accountOf(token);
            if (account == null) {
                return INVALID;
            }
            m = members.get(account);
            if (m == null) {
                m = newMember(account, account);
            }
            who = account;
        }
        seen.put(who, System.currentTimeMillis());
        return m;
    }

    interface Handler {
        Object answer(StubServer.Call call, Member member, int site) throws Exception;
    }

    /** An endpoint of the site's host; the handler runs with the caller resolved, under the state's lock. */
    static void route(StubServer server, String host, String path, int site, Handler handler) {
        final Alliance a = server.alliance;
        server.route(host, path, call -> {
            synchronized (a) {
                return handler.answer(call, a.caller(server, call), site);
            }
        });
    }

    static void register(StubServer server) {
        final Alliance a = server.alliance;
        for (int site = 1; site <= 2; site++) {
            route(server, PORTALS[site], "/appv3/splash/index", site, (call, m, s) -> a.splashConfig(s));
            route(server, PORTALS[site], "/appv3/user/info", site, (call, m, s) -> a.userInfo(server, m));
            route(server, PORTALS[site], "/appv3/index/index", site, (call, m, s) -> a.home(call, m, s));
            route(server, FORUMS[site], "/m/ajax/index.php", site, (call, m, s) -> a.forumIndex(m, s));
            final int bannerSite = site;
            server.route(PORTALS[site], "/appv3/index/banner.png", call -> UserCenter.png(String.valueOf(bannerSite)));
            server.route(FORUMS[site], "/m/pic", call -> UserCenter.png(call.param("pid") == null ? "0" : call.param("pid").replaceAll("\\D", "")));
        }
        for (final Splash s : a.splashes) {
            server.route(PORTALS[s.site], "/appv3/splash/" + s.file, call -> s.png);
        }
        route(server, POINTS, "/appv3/gift/index", 2, (call, m, s) -> a.giftList(call, m));
        server.route(POINTS, "/appv3/gift/img", call -> UserCenter.png(call.param("id") == null ? "0" : call.param("id").replaceAll("\\D", "")));
        route(server, PROFILE, "/app/apiV2/myinfo", 0, (call, m, s) -> a.personData(call, m));
        // the region files the splash downloads: one region (superId, ownId, name) a line, by level
        String[] levels = {"province", "city", "area", "town"};
        for (int i = 0; i < levels.length; i++) {
            final int digits = new int[]{2, 4, 6, 9}[i];
            server.route("mobile.example", "/shoujiimg/app_address_" + levels[i] + ".csv", call -> {
                StringBuilder lines = new StringBuilder();
                for (Map<String, String> region : Regions.level(digits)) {
                    lines.append(JSON.toJSONString(region)).append('\n');
                }
                return lines.toString();
            });
        }
        server.route(PROFILE, "/app/avatar", call -> UserCenter.png(call.param("uid") == null ? "0" : call.param("uid").replaceAll("\\D", "")));
    }

    // ---- splash

    private Map<String, Object> splashConfig(int site) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Splash s : splashes) {
            if (s.site == site) {
                list.add(map("image", splashUrl(s), "url", "http://" + PORTALS[site] + "/appv3/popularize/index",
                        "startDate", s.startDate, "endDate", s.endDate, "sendType", "all", "md5", Upgrades.md5(s.png)));
            }
        }
        return reply(200, "ok", map("version", splashVersion[site], "list", list));
    }

    // ---- user info (status "200")

    private Map<String, Object> userInfo(StubServer server, Member m) {
        if (m == null || m == INVALID) {
            return reply("0", "请先登录", null);
        }
        String status = server.userCenter.password(m.account) == null ? "300" : "200";
        return reply("200", "ok", map("uid", String.valueOf(m.uid), "username", m.username, "nickname", m.nickname,
                "passwordStatus", status, "type", m.type, "site", m.site));
    }

    // ---- home tab (HomeInfo, status 200; data.channel is the site of the data)

    private Map<String, Object> home(StubServer.Call call, Member m, int site) {
        String portal = "http://" + PORTALS[site];
        boolean member = m != null && m != INVALID;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isLogin", member ? 1 : 0);
        // the site the member works on (choice 2: shouji, 1: jifen)
        data.put("choice", member ? (m.site == 1 ? 2 : 1) : 0);
        // the phone site asks with channel 1 once the user picked it by hand; until then a points-site member is sent there
        if (member && site == 1 && m.site == 2 && !"1".equals(call.param("channel"))) {
            data.put("channel", m.site);
            return reply(200, "ok", data);
        }
        data.put("channel", site);
        if (member) {
            data.put("baseInfo", map("type", m.type, "nickname", m.nickname));
            // figures are settled at 14:00; before that the newest ones are a day older
            int scoreDate = LocalDateTime.now(zone).getHour() >= 14 ? 1 : 2;
            data.put("scoreInfo", map("scoreDate", scoreDate, "yesterdayScore", m.yesterdayScore, "expScore", m.expScore,
                    "androidInstall", m.androidInstall, "androidArrive", m.androidArrive,
                    "appleInstall", m.appleInstall, "appleArrive", m.appleArrive));
            data.put("questionUnread", m.questionUnread > 0 ? 1 : 0);
            data.put("isSign", today().equals(m.signDates.get(site)) ? 1 : 0);
            data.put("activeProtect", m.activeProtect);
        }
        data.put("urlInfo", map("jifenUrl", portal + "/appv3/score/detail", "signUrl", portal + "/appv3/sign/index",
                "giftUrl", portal + "/appv3/gift/index", "appUrl", portal + "/appv3/app/index", "helpUrl", portal + "/appv3/help/index",
                "bannerUrl", member ? null : portal + "/appv3/index/banner.png"));
        List<Post> sitePosts = sitePosts(site);
        List<Map<String, Object>> announcements = new ArrayList<>();
        List<Map<String, Object>> bbs = new ArrayList<>();
        for (Post p : sitePosts) {
            if (p.isTop == 1) {
                announcements.add(map("title", p.title, "url", link(p), "pdate", showtime(p.dateline), "fid", p.fid, "pid", p.pid,
                        "red", isToday(p.dateline) ? 1 : 0));
            } else if (bbs.size() < 5) {
                bbs.add(map("title", p.title, "url", link(p), "pdate", showtime(p.dateline), "fid", p.fid, "pid", p.pid));
            }
        }
        data.put("announcement", announcements);
        data.put("bbs", bbs);
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.site == site) {
                data.put("notice", map("title", n.title, "url", n.url, "openType", n.openType, "stringArgs", n.stringArgs,
                        "numArgs", n.numArgs));
                break;
            }
        }
        for (Post p : sitePosts) {
            if (p.isTop == 1 && !data.containsKey("notice")) {
                data.put("notice", map("title", p.title, "url", link(p), "openType", "forumDetail",
                        "stringArgs", new String[]{p.title}, "numArgs", new int[]{p.fid, p.pid, 0, 0}));
                break;
            }
        }
        data.put("techStar", map("link", "http://" + FORUMS[site] + "/m/stars.php", "list", techStars(site)));
        List<Gift> top = new ArrayList<>(gifts);
        top.sort(Comparator.comparingInt((Gift g) -> -g.exchanged).thenComparingInt(g -> g.id));
        List<Map<String, Object>> giftList = new ArrayList<>();
        for (Gift g : top.subList(0, Math.min(4, top.size()))) {
            giftList.add(map("id", g.id, "img", giftImage(g), "name", g.name, "price", g.price));
        }
        data.put("giftList", giftList);
        List<Map<String, Object>> apps = new ArrayList<>();
        for (Object[] app : APPS) {
            if ((Integer) app[0] == site) {
                apps.add(map("name", app[1], "score", app[2]));
            }
        }
        data.put("appList", apps);
        data.put("appCount", apps.size());
        return reply(200, "ok", data);
    }

    /** The site's members that are card users or have a credit of 6 or more, best credit first (3 at most). */
    private List<Map<String, Object>> techStars(int site) {
        List<Member> stars = new ArrayList<>();
        for (Member m : members.values()) {
            if (m.site == site && (m.type == 3 || m.credit >= 6)) {
                stars.add(m);
            }
        }
        stars.sort(Comparator.comparingInt((Member m) -> -m.credit).thenComparingInt(m -> m.uid));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member m : stars.subList(0, Math.min(3, stars.size()))) {
            Post newest = null;
            for (Post p : sitePosts(site)) {
                if (p.author == m) {
                    newest = p;
                    break;
                }
            }
            String[] path = regionPath(m.town);
            list.add(map("name", m.nickname, "address", path[0] + path[1], "pic", avatar(m),
                    "fid", newest == null ? BOARDS[site][1] : newest.fid, "pid", newest == null ? 0 : newest.pid,
                    "link", newest == null ? "" : link(newest)));
        }
        return list;
    }

    // ---- forum index (ForumIndexBean; status 1, 0 for a login that is no longer valid)

    private Map<String, Object> forumIndex(Member m, int site) {
        List<Post> sitePosts = sitePosts(site);
        long today = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        int todayNum = 0;
        int yesterdayNum = 0;
        Map<String, Object> forumInfo = new LinkedHashMap<>();
        for (int fid : BOARDS[site]) {
            int count = 0;
            int replies = 0;
            int todayCount = 0;
            for (Post p : sitePosts) {
                if (p.fid == fid) {
                    count++;
                    replies += p.replies;
                    if (p.dateline >= today) {
                        todayCount++;
                    }
                }
            }
            forumInfo.put("forum" + fid, map("post", count, "reply", String.valueOf(replies), "today_num", todayCount));
        }
        Map<String, Object> banner = null;
        List<Map<String, Object>> pith = new ArrayList<>();
        for (Post p : sitePosts) {
            if (p.dateline >= today) {
                todayNum++;
            } else if (p.dateline >= today - 86400) {
                yesterdayNum++;
            }
            if (p.isPith == 1) {
                if (banner == null && p.picture) {
                    banner = map("fid", p.fid, "pid", p.pid, "pic", "http://" + FORUMS[site] + "/m/pic?pid=" + p.pid, "url", link(p));
                }
                pith.add(map("id", p.pid, "title", p.title, "shortTitle", p.title.length() > 12 ? p.title.substring(0, 12) : p.title,
                        "forum", p.fid, "fid", p.fid, "showtime", showtime(p.dateline), "username", p.author.nickname,
                        "isPith", 1, "isTop", p.isTop, "link", link(p), "font_color", p.color, "avatar", avatar(p.author),
                        "reply", p.replies));
            }
        }
        long since = System.currentTimeMillis() - 180000;
        int online = 0;
        for (long time : seen.values()) {
            if (time >= since) {
                online++;
            }
        }
        Map<String, Object> stat = map("reg_num", members.size(), "forum_info", forumInfo, "three_online", online,
                "post_num", sitePosts.size(), "yes_post_num", yesterdayNum, "today_post_num", todayNum, "banner", banner);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", m == INVALID ? 0 : 1);
        reply.put("bbs_stat", stat);
        reply.put("pithList", pith);
        return reply;
    }

    // ---- gift list (GiftList; status 29 ok, 28 failed with tips)

    private Map<String, Object> giftList(StubServer.Call call, Member m) {
        int ctype;
        int order;
        int page;
        try {
            ctype = intParam(call, "ctype", 0);
            order = intParam(call, "order", 0);
            page = Math.max(1, intParam(call, "p", 1));
        } catch (NumberFormatException e) {
            return giftReply(GIFT_FAILED, "参数错误", null);
        }
        String stype = call.param("stype") == null || call.param("stype").isEmpty() ? "a" : call.param("stype");
        String wd = call.param("wd") == null ? "" : call.param("wd").trim();
        boolean mine = "wo".equals(stype);
        if (mine && (m == null || m == INVALID)) {
            return giftReply(GIFT_FAILED, "请先登录", null);
        }
        List<Gift> found = new ArrayList<>();
        for (Gift g : gifts) {
            if ((ctype == 0 || g.cid == ctype) && (wd.isEmpty() || g.name.contains(wd) || g.sub.equals(wd))
                    && (!mine || g.price <= m.score)) {
                found.add(g);
            }
        }
        Comparator<Gift> byId = Comparator.comparingInt(g -> g.id);
        if (order == 2) {
            found.sort(Comparator.comparingInt((Gift g) -> -g.exchanged).thenComparing(byId));
        } else if (order == 1) {
            found.sort(Comparator.comparingInt((Gift g) -> g.exchanged).thenComparing(byId));
        } else if (order == 4) {
            found.sort(Comparator.comparingInt((Gift g) -> -g.price).thenComparing(byId));
        } else if (order == 3) {
            found.sort(Comparator.comparingInt((Gift g) -> g.price).thenComparing(byId));
        } else {
            found.sort(byId);
        }
        int totalPage = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Gift g = found.get(i);
            list.add(map("mtype", g.mtype, "name", g.name, "id", g.id, "price", g.price, "img", giftImage(g)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("typeInfo", map("ctype", ctype, "stype", stype, "order", order, "wd", wd, "totalPage", totalPage, "nowPage", page));
        if ("1".equals(call.param("withcate"))) {
            List<Map<String, Object>> ctypes = new ArrayList<>();
            Set<String> stypes = new LinkedHashSet<>();
            for (Object[] cat : categories) {
                List<Map<String, Object>> subs = new ArrayList<>();
                for (String sub : (String[]) cat[2]) {
                    subs.add(map("name", sub));
                    if (ctype == 0 || ctype == (Integer) cat[0]) {
                        stypes.add(sub);
                    }
                }
                int total = 0;
                for (Gift g : gifts) {
                    if (g.cid == (Integer) cat[0]) {
                        total++;
                    }
                }
                ctypes.add(map("cid", cat[0], "name", cat[1], "sub", subs, "typeTotal", total));
            }
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Object[] o : ORDERS) {
                orders.add(map("id", o[0], "name", o[1]));
            }
            data.put("cateInfo", map("ctypes", ctypes, "orders", orders, "stypes", new ArrayList<>(stypes)));
        }
        data.put("list", list);
        data.put("p", page);
        data.put("order", order);
        return giftReply(GIFT_OK, "", data);
    }

    private static Map<String, Object> giftReply(int status, String tips, Object data) {
        Map<String, Object> reply = reply(status, status == GIFT_OK ? "ok" : tips, data);
        reply.put("tips", tips);
        return reply;
    }

    private static int intParam(StubServer.Call call, String name, int absent) {
        String value = call.param(name);
        return value == null || value.isEmpty() ? absent : Integer.parseInt(value.trim());
    }

    // ---- "my" tab (PersonBean; status "200", "0" when not logged in)

    private Map<String, Object> personData(StubServer.Call call, Member m) {
        if (m == null || m == INVALID) {
            return reply("0", "登录已失效，请重新登录", null);
        }
        int channel = "2".equals(call.param("channel")) ? 2 : 1;
        String profile = "http://" + PROFILE + "/app";
        String portal = "http://" + PORTALS[channel] + "/appv3";
        Map<String, Object> userInfo = map("nickname", m.nickname, "avatar", avatar(m), "rank", rank(m.score),
                "tgName", tgName(m.type), "credit", m.credit, "oaRole", m.oaRole);
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("help", map("link", "http://help.example/app/help/index"));
        menu.put("score", map("link", portal + "/score/detail"));
        menu.put("certificate", map("link", profile + "/certificate/index"));
        menu.put("guess", map("link", profile + "/guess/index"));
        menu.put("order", map("link", profile + "/order/index?channel=" + channel));
        // the lottery is a points-site (jifen) service
        menu.put("lottery", map("link", profile + "/lottery/index", "is_open", channel == 2 ? 1 : 0));
        menu.put("box", map("link", profile + "/box/index"));
        menu.put("credit", map("link", profile + "/credit/index"));
        menu.put("signboard", map("link", profile + "/signboard/index"));
        menu.put("cityOA", map("link", "http://oa.example/app/index", "is_open", m.oaRole != 0 ? 1 : 0));
        menu.put("letter", map("link", portal + "/letter/index", "count", m.letters));
        String[] path = regionPath(m.town);
        Map<String, Object> address = map("proPath", path[0], "cityPath", path[1], "areaPath", path[2], "townPath", path[3]);
        return reply("200", "ok", map("userInfo", userInfo, "menuInfo", menu, "addressInfo", address));
    }

    /** Rank by points held. */
    static String rank(int score) {
        return score >= 100000 ? "高级推广员" : score >= 50000 ? "中级推广员" : score >= 10000 ? "初级推广员" : "见习推广员";
    }

    static String tgName(int type) {
        return type == 3 ? "卡密推广" : type == 2 ? "渠道推广" : "装机推广";
    }

    // ---- helpers

    /** The site's posts, newest first. */
    private List<Post> sitePosts(int site) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (p.site == site) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingLong((Post p) -> -p.dateline).thenComparingInt(p -> -p.pid));
        return list;
    }

    static String link(Post p) {
        return "http://" + FORUMS[p.site] + "/m/thread.php?fid=" + p.fid + "&pid=" + p.pid;
    }

    static String avatar(Member m) {
        return "http://" + PROFILE + "/app/avatar?uid=" + m.uid;
    }

    static String giftImage(Gift g) {
        return "https://" + POINTS + "/appv3/gift/img?id=" + g.id;
    }

    private String today() {
        return LocalDate.now(zone).toString();
    }

    private boolean isToday(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).atZone(zone).toLocalDate().equals(LocalDate.now(zone));
    }

    /** "刚刚", "N分钟前", "N小时前" within a day, else month-day and time. */
    String showtime(long epochSecond) {
        long ago = System.currentTimeMillis() / 1000 - epochSecond;
        if (ago < 60) {
            return "刚刚";
        }
        if (ago < 3600) {
            return ago / 60 + "分钟前";
        }
        if (ago < 86400) {
            return ago / 3600 + "小时前";
        }
        return Instant.ofEpochSecond(epochSecond).atZone(zone).format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
    }

    /** Names of a town's province, city, area and town (Regions ids: 2, 4, 6 and 9 digits). */
    static String[] regionPath(String town) {
        String[] path = new String[4];
        int[] digits = {2, 4, 6, 9};
        for (int i = 0; i < 4; i++) {
            String id = town.substring(0, Math.min(digits[i], town.length()));
            for (String[] row : Regions.SEED) {
                if (row[1].equals(id)) {
                    path[i] = row[2];
                }
            }
        }
        return path;
    }

    /** The replies' frame with the status as the callers read it (int or String). */
    static Map<String, Object> reply(Object status, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", message);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }
}
