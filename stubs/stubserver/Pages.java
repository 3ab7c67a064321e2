// Stand-in server (see StubServer): the web pages the alliance app shows in its WebView (BaseWebViewFragment). The
// popularize tab's pages on the two portals (index of each site, the members' guide on site 1), the portal pages the
// home tab, the "my" tab and the pushes open (sign-in, points, letters, gifts, apps, help), the "my" tab's own pages
// on app.example (answer game, lottery, signboard, certificate, credit) and the city managers' OA page (oa.example).
// Each is small HTML made from the caller (login cookie I) and the Alliance state; its links call the app's JS bridge
// (window.JsArticleInterface / window.JsToAppUtils) as the real pages do.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Pages {

    static final String OA = "oa.example";
    /** The "my" tab's pages on app.example: path, title. */
    static final String[][] MINE = {{"guess/index", "答题游戏"}, {"lottery/index", "我的彩票"},
            {"signboard/index", "我的招牌"}, {"certificate/index", "我的证书"}, {"credit/index", "我的信用"}};

    /** Open OA sessions (cookie oa_sid) by member account; exitClient() on the page ends one. */
    public final Map<String, String> oaSessions = new HashMap<>();

    interface Page {
        String body(StubServer server, StubServer.Call call, Alliance.Member m, int site);
    }

    static void register(StubServer server) {
        for (int site = 1; site <= 2; site++) {
            String portal = Alliance.PORTALS[site];
            page(server, portal, "/appv3/popularize/index", site, Pages::popularize);
            page(server, portal, "/appv3/sign/index", site, Pages::sign);
            page(server, portal, "/appv3/sign/do", site, Pages::signDo);
            page(server, portal, "/appv3/jifen/index", site, Pages::points);
            page(server, portal, "/appv3/score/detail", site, Pages::points);
            page(server, portal, "/appv3/letter/index", site, Pages::letters);
            page(server, portal, "/appv3/gift/index", site, Pages::gifts);
            page(server, portal, "/appv3/app/index", site, Pages::apps);
            page(server, portal, "/appv3/help/index", site, Pages::help);
        }
        page(server, Alliance.PORTALS[1], "/appv3/popularize/guide", 1, Pages::guide);
        for (String[] mine : MINE) {
            page(server, Alliance.PROFILE, "/app/" + mine[0], 0, (s, call, m, site) -> member(mine[1], m));
        }
        page(server, OA, "/app/index", 0, Pages::oa);
        page(server, OA, "/app/exit", 0, Pages::oaExit);
    }

    /** An HTML page of the host; the caller is resolved as Alliance does, under its lock. */
    private static void page(StubServer server, String host, String path, int site, Page page) {
        server.route(host, path, call -> {
            call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            synchronized (server.alliance) {
                Alliance.Member m = server.alliance.caller(server, call);
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                        + page.body(server, call, m == Alliance.INVALID ? null : m, site) + "</body></html>";
            }
        });
    }

    // ---- popularize tab

    private static String popularize(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        StringBuilder b = head("推广", "JsToAppUtils.setHistoryEnable(false)");
        if (m != null) {
            b.append("<p>").append(html(m.nickname)).append("（").append(Alliance.tgName(m.type)).append("）昨日积分 ")
                    .append(m.yesterdayScore).append("，安卓安装 ").append(m.androidInstall).append(" / 到达 ")
                    .append(m.androidArrive).append("</p>");
            b.append(link("我的", "JsToAppUtils.switchPersonFragment()"));
            b.append(link("签到", open("http://" + Alliance.PORTALS[site] + "/appv3/sign/index", "签到", 0, -1)));
        }
        b.append(link("我的装机盒子", "JsArticleInterface.openPackingBox()"));
        b.append(link("发帖", "JsArticleInterface.openPublishActivity(" + Alliance.BOARDS[site][1] + ")"));
        b.append("<h3>推广软件</h3>").append(appList(site));
        b.append("<h3>论坛</h3>");
        for (int fid : Alliance.BOARDS[site]) {
            b.append(link("版块 " + fid, "JsArticleInterface.openForumListActivity(" + fid + ",0)"));
        }
        int n = 0;
        for (Alliance.Post p : posts(server, site)) {
            if (n++ < 3) {
                b.append(link(p.title, open(Alliance.link(p), p.title, p.fid, p.pid)));
            }
        }
        return b.toString();
    }

    private static String guide(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        StringBuilder b = head("推广引导", null);
        if (m == null) {
            return b.append("<p>请先登录</p>").toString();
        }
        b.append("<p>").append(html(m.nickname)).append("，欢迎加入").append(Alliance.tgName(m.type)).append("</p>");
        b.append("<ol><li>选择要推广的软件</li><li>用装机工具或推广链接安装</li><li>安装到达后次日结算积分</li></ol>");
        return b.append(link("开始推广", "JsArticleInterface.completeYD();location.href='/appv3/popularize/index'")).toString();
    }

    // ---- portal pages

    private static String sign(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        if (m == null) {
            return head("签到", null).append("<p>登录后才能签到</p>").toString();
        }
        boolean signed = LocalDate.now().toString().equals(m.signDates.get(site));
        StringBuilder b = head("签到", signed ? "JsArticleInterface.signPopWindow(1)" : null);
        return b.append(signed ? "<p>今天已签到</p>" : "<form method=\"post\" action=\"/appv3/sign/do\"><button>签到</button></form>")
                .toString();
    }

    private static String signDo(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        if (m != null) {
            m.signDates.put(site, LocalDate.now().toString());
        }
        return sign(server, call, m, site);
    }

    private static String points(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        StringBuilder b = head("工资与明细", null);
        if (m == null) {
            return b.append("<p>请先登录</p>").toString();
        }
        b.append("<p>积分 ").append(m.score).append("，昨日 ").append(m.yesterdayScore).append("，新手积分 ").append(m.expScore)
                .append("</p><p>安卓 安装 ").append(m.androidInstall).append(" / 到达 ").append(m.androidArrive)
                .append("；苹果 安装 ").append(m.appleInstall).append(" / 到达 ").append(m.appleArrive).append("</p>");
        return b.append(link("兑换礼品", "JsArticleInterface.openGiftActivity()")).toString();
    }

    private static String letters(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        StringBuilder b = head("站内信", null);
        if (m == null) {
            return b.append("<p>请先登录</p>").toString();
        }
        b.append("<p>").append(m.letters == 0 ? "没有未读站内信" : "你有 " + m.letters + " 封未读站内信").append("</p>");
        return b.append(link("提醒设置", "JsToAppUtils.openRemindSetting()")).toString();
    }

    private static String gifts(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        StringBuilder b = head("礼品", null);
        List<Alliance.Gift> top = new ArrayList<>(server.alliance.gifts);
        top.sort(Comparator.comparingInt((Alliance.Gift g) -> -g.exchanged).thenComparingInt(g -> g.id));
        for (Alliance.Gift g : top.subList(0, Math.min(10, top.size()))) {
            boolean enough = m != null && m.score >= g.price;
            b.append(link(g.name + "（" + g.price + " 积分" + (enough ? "，可兑换" : "") + "）",
                    "JsArticleInterface.openGiftDetailActivity(" + g.id + ")"));
        }
        return b.append(link("兑换说明", "JsArticleInterface.giftPopWindow()")).toString();
    }

    private static String apps(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        return head("推广软件", null).append(appList(site)).append(link("软件说明", "JsArticleInterface.softPopWindow()")).toString();
    }

    private static String help(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        StringBuilder b = head("帮助", null);
        for (Alliance.Post p : posts(server, site)) {
            if (p.isTop == 1) {
                b.append(link(p.title, open(Alliance.link(p), p.title, p.fid, p.pid)));
            }
        }
        return b.append(link("提醒设置", "JsToAppUtils.openRemindSetting()")).append(link("返回", "JsToAppUtils.jsGoBack()")).toString();
    }

    /** A page of the "my" tab: the member's nickname, promotion type, rank, points and credit. */
    private static String member(String title, Alliance.Member m) {
        StringBuilder b = head(title, null);
        if (m == null) {
            return b.append("<p>请先登录</p>").toString();
        }
        return b.append("<p>").append(html(m.nickname)).append("（").append(Alliance.tgName(m.type)).append("，")
                .append(Alliance.rank(m.score)).append("）积分 ").append(m.score).append("，信用 ").append(m.credit)
                .append("</p>").toString();
    }

    // ---- city managers' OA: a session of its own per member, ended by exitClient() when the app closes the page

    private static String oa(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        StringBuilder b = head("城市经理OA", null);
        if (m == null || m.oaRole == 0) {
            return b.append("<p>无权限访问城市经理OA</p>").toString();
        }
        String sid = server.pages.oaSessions.get(m.account);
        if (sid == null || !sid.equals(call.cookies.get("oa_sid"))) {
            sid = UUID.randomUUID().toString();
            server.pages.oaSessions.put(m.account, sid);
            call.setCookie("oa_sid", sid);
        }
        String[] path = Alliance.regionPath(m.town);
        b.append("<p>").append(html(m.nickname)).append("，").append(path[0]).append(path[1]).append("城市经理</p>");
        return b.append("<script>function exitClient(){new Image().src='/app/exit';}</script>").toString();
    }

    private static String oaExit(StubServer server, StubServer.Call call, Alliance.Member m, int site) {
        if (m != null && call.cookies.get("oa_sid") != null) {
            server.pages.oaSessions.remove(m.account, call.cookies.get("oa_sid"));
        }
        return "";
    }

    // ---- helpers

    private static StringBuilder head(String title, String onload) {
        return new StringBuilder("<title>").append(title).append("</title></head><body")
                .append(onload == null ? "" : " onload=\"" + onload + "\"").append("><h2>").append(title).append("</h2>");
    }

    private static String appList(int site) {
        StringBuilder b = new StringBuilder();
        for (Object[] app : Alliance.APPS) {
            if ((Integer) app[0] == site) {
                b.append(link(app[1] + " 每台 " + app[2] + " 积分",
                        "JsArticleInterface.popularizedPopWindow('推广" + app[1] + "：安装到达每台得" + app[2] + "积分')"));
            }
        }
        return b.toString();
    }

    /** openNewUrl: a post (pid > 0) opens the reply page, -1 a plain page. */
    private static String open(String url, String title, int fid, int pid) {
        return "JsArticleInterface.openNewUrl('" + url + "','" + title.replace("'", "\\'") + "',0,0," + fid + "," + pid + ")";
    }

    private static String link(String text, String script) {
        return "<p><a href=\"javascript:void(0)\" onclick=\"" + html(script) + "\">" + html(text) + "</a></p>";
    }

    private static List<Alliance.Post> posts(StubServer server, int site) {
        List<Alliance.Post> list = new ArrayList<>();
        for (Alliance.Post p : server.alliance.posts) {
            if (p.site == site) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingLong((Alliance.Post p) -> -p.dateline));
        return list;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
