// Stand-in server (see StubServer): reading and answering forum posts. The post pages (/m/thread.php?fid=&pid=, with
// &showAuthor=1 only the author's replies) and board pages (/m/forum.php?fid=) on phoneforum.example (site 1) and
// appforum.example (site 2), HTML whose links call the app's JS bridge; replies and child replies (reply.php,
// childReply.php on forum-two.example for site 1, forum-one.example for site 2), favourites (addMyFav / undoMyFav) and
// flowers (sendFlower, once per post and member) on those hosts; the ranking lists (apiRankList.php on the board hosts:
// type 1 flowers received, 2 sign-in days, 3 experience) computed from the members, their posts, replies and flowers.
// Per member (by account/phone): favourites(phone) and replies(phone), newest last.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForumPosts {

    static final String[] REPLY_HOSTS = {null, "forum-two.example", "forum-one.example"};

    /** A reply to a post; a child reply names the reply it answers (rid > 0). */
    public static class Reply {
        public int id;
        public Alliance.Post post;
        public Alliance.Member author;
        public String content;
        public int rid;
        public long dateline;
    }

    /** Seeded sign-in days of the week per seed account (same order as UserCenter.SEED). */
    static final int[] SIGN_DAYS = {5, 3, 7, 1, 6, 0, 4, 2, 1};
    /** Seeded flowers received this week and experience per seed account. */
    static final int[] FLOWERS = {8, 2, 12, 0, 5, 0, 3, 1, 0};
    static final int[] EXP = {320, 150, 480, 60, 900, 10, 260, 200, 20};

    private final Alliance alliance;
    /** All replies, oldest first. */
    public final List<Reply> replies = new ArrayList<>();
    /** Favourite posts per member account, in the order they were added. */
    public final Map<String, Set<Alliance.Post>> favourites = new HashMap<>();
    /** Accounts that sent a flower, per post. */
    public final Map<Alliance.Post, Set<String>> flowers = new HashMap<>();
    private int nextReply = 1;

    /** "My posts" lists (replied to, favourites) that replies and favourites here keep up to date. */
    private final MyPosts myPosts;

    ForumPosts(Alliance alliance, MyPosts myPosts) {
        this.alliance = alliance;
        this.myPosts = myPosts;
    }

    /** A member's favourite posts (empty when none). */
    public List<Alliance.Post> favourites(String phone) {
        synchronized (alliance) {
            return new ArrayList<>(favourites.getOrDefault(phone, new LinkedHashSet<>()));
        }
    }

    /** A member's replies and child replies, oldest first. */
    public List<Reply> replies(String phone) {
        synchronized (alliance) {
            List<Reply> list = new ArrayList<>();
            for (Reply r : replies) {
                if (r.author.account.equals(phone)) {
                    list.add(r);
                }
            }
            return list;
        }
    }

    /** Flowers a post has been sent. */
    public int flowerCount(Alliance.Post p) {
        synchronized (alliance) {
            return flowers.getOrDefault(p, new LinkedHashSet<>()).size();
        }
    }

    public Alliance.Post post(int site, int pid) {
        synchronized (alliance) {
            for (Alliance.Post p : alliance.posts) {
                if (p.site == site && p.pid == pid) {
                    return p;
                }
            }
            return null;
        }
    }

    static void register(StubServer server) {
        final ForumPosts f = server.forumPosts;
        for (int site = 1; site <= 2; site++) {
            final int s = site;
            html(server, Alliance.FORUMS[site], "/m/thread.php", (call, m) -> f.postPage(call, m, s));
            html(server, Alliance.FORUMS[site], "/m/forum.php", (call, m) -> f.boardPage(call, s));
            Alliance.route(server, REPLY_HOSTS[site], "/m/ajax/reply.php", site, (call, m, x) -> f.reply(call, m, x, false));
            Alliance.route(server, REPLY_HOSTS[site], "/m/ajax/childReply.php", site, (call, m, x) -> f.reply(call, m, x, true));
            Alliance.route(server, REPLY_HOSTS[site], "/m/ajax/addMyFav.php", site, (call, m, x) -> f.favourite(call, m, x, true));
            Alliance.route(server, REPLY_HOSTS[site], "/m/ajax/undoMyFav.php", site, (call, m, x) -> f.favourite(call, m, x, false));
            Alliance.route(server, REPLY_HOSTS[site], "/m/ajax/sendFlower.php", site, f::flower);
            Alliance.route(server, Alliance.FORUMS[site], "/m/ajax/apiRankList.php", site, f::rankList);
        }
    }

    interface Page {
        String body(StubServer.Call call, Alliance.Member m);
    }

    private static void html(StubServer server, String host, String path, Page page) {
        server.route(host, path, call -> {
            call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            synchronized (server.alliance) {
                Alliance.Member m = server.alliance.caller(server, call);
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + page.body(call, m == Alliance.INVALID ? null : m) + "</body></html>";
            }
        });
    }

    // ---- pages

    private String postPage(StubServer.Call call, Alliance.Member m, int site) {
        Alliance.Post p = post(site, intParam(call, "pid"));
        if (p == null) {
            return "<title>帖子不存在</title></head><body><p>帖子不存在</p>";
        }
        boolean authorOnly = "1".equals(call.param("showAuthor"));
        String url = Alliance.link(p);
        StringBuilder b = new StringBuilder("<title>").append(esc(p.title)).append("</title></head><body");
        if (m != null) {
            // the page tells the app the member's favourite and flower state of the post
            b.append(" onload=\"JsArticleInterface.fetchFavAndFlowerInfo(")
                    .append(favourites.getOrDefault(m.account, new LinkedHashSet<>()).contains(p) ? 1 : 0).append(',')
                    .append(flowers.getOrDefault(p, new LinkedHashSet<>()).contains(m.account) ? 1 : 0).append(")\"");
        }
        b.append("><h2>").append(esc(p.title)).append("</h2><p>").append(esc(p.author.nickname)).append(" 鲜花 ")
                .append(flowerCount(p)).append("</p>");
        if (p.picture) {
            String pic = "http://" + Alliance.FORUMS[site] + "/m/pic?pid=" + p.pid;
            b.append("<img src=\"").append(pic).append("\" onclick=\"JsToAppUtils.openWebviewImage('").append(pic).append("')\">");
        }
        for (Reply r : replies) {
            if (r.post == p && (!authorOnly || r.author == p.author)) {
                b.append("<div id=\"r").append(r.id).append("\"><b>").append(esc(r.author.nickname)).append("</b>")
                        .append(r.rid > 0 ? " 回复#" + r.rid : "").append("：").append(esc(r.content))
                        .append(" <a href=\"javascript:void(0)\" onclick=\"JsArticleInterface.openReplyInput('")
                        .append(url).append("','").append(esc(p.title)).append("',").append(p.fid).append(',').append(p.pid)
                        .append(',').append(r.id).append(",'").append(esc(r.author.nickname)).append("')\">回复</a></div>");
            }
        }
        return b.toString();
    }

    private String boardPage(StubServer.Call call, int site) {
        int fid = intParam(call, "fid");
        StringBuilder b = new StringBuilder("<title>版块</title></head><body>");
        for (Alliance.Post p : alliance.posts) {
            if (p.site == site && p.fid == fid) {
                b.append("<p><a href=\"javascript:void(0)\" onclick=\"JsArticleInterface.openNewUrl('").append(Alliance.link(p))
                        .append("','").append(esc(p.title)).append("',0,0,").append(p.fid).append(',').append(p.pid)
                        .append(")\">").append(esc(p.title)).append("</a></p>");
            }
        }
        return b.toString();
    }

    // ---- replies, favourites, flowers (status 1 done, 0 refused with msg)

    /** The post a request names by pid on the host's site; a board fid that is not the post's is refused. */
    private Alliance.Post target(StubServer.Call call, int site) {
        Alliance.Post p = post(site, intParam(call, "pid"));
        String fid = call.param("fid");
        if (p != null && fid != null && Forum.boardTags(site, intParam(call, "fid")).size() > 0 && p.fid != intParam(call, "fid")) {
            return null;
        }
        return p;
    }

    private Object reply(StubServer.Call call, Alliance.Member m, int site, boolean child) {
        if (m == null || m == Alliance.INVALID) {
            return Alliance.reply(0, "请先登录", null);
        }
        Alliance.Post p = target(call, site);
        if (p == null) {
            return Alliance.reply(0, "帖子不存在", null);
        }
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (content.isEmpty()) {
            return Alliance.reply(0, "回复内容不能为空", null);
        }
        int rid = child ? intParam(call, "rid") : 0;
        if (child && replies.stream().noneMatch(r -> r.id == rid && r.post == p)) {
            return Alliance.reply(0, "回复不存在", null);
        }
        Reply r = new Reply();
        r.id = nextReply++;
        r.post = p;
        r.author = m;
        r.content = content;
        r.rid = rid;
        r.dateline = System.currentTimeMillis() / 1000;
        replies.add(r);
        p.replies++;
        synchronized (myPosts) {
            List<Alliance.Post> replied = myPosts.replied(m.account);
            if (!replied.contains(p)) {
                replied.add(p);
            }
        }
        Map<String, Object> reply = Alliance.reply(1, "回复成功", null);
        reply.put("pid", p.pid);
        reply.put("rid", r.id);
        return reply;
    }

    private Object favourite(StubServer.Call call, Alliance.Member m, int site, boolean add) {
        if (m == null || m == Alliance.INVALID) {
            return Alliance.reply(0, "请先登录", null);
        }
        Alliance.Post p = target(call, site);
        if (p == null) {
            return Alliance.reply(0, "帖子不存在", null);
        }
        Set<Alliance.Post> mine = favourites.computeIfAbsent(m.account, k -> new LinkedHashSet<>());
        boolean changed = add ? mine.add(p) : mine.remove(p);
        synchronized (myPosts) {
            myPosts.favourites(m.account).remove(p);
            if (add) {
                myPosts.favourites(m.account).add(p);
            }
        }
        int count = 0;
        for (Set<Alliance.Post> set : favourites.values()) {
            count += set.contains(p) ? 1 : 0;
        }
        Map<String, Object> reply = Alliance.reply(changed ? 1 : 0,
                add ? (changed ? "收藏成功" : "已经收藏过了") : (changed ? "已取消收藏" : "尚未收藏"), null);
        reply.put("favCount", count);
        return reply;
    }

    private Object flower(StubServer.Call call, Alliance.Member m, int site) {
        if (m == null || m == Alliance.INVALID) {
            return Alliance.reply(0, "请先登录", null);
        }
        Alliance.Post p = target(call, site);
        if (p == null) {
            return Alliance.reply(0, "帖子不存在", null);
        }
        if (p.author == m) {
            return Alliance.reply(0, "不能给自己的帖子送花", null);
        }
        if (!flowers.computeIfAbsent(p, k -> new LinkedHashSet<>()).add(m.account)) {
            return Alliance.reply(0, "您已经送过花了", null);
        }
        Map<String, Object> reply = Alliance.reply(1, "送花成功", null);
        reply.put("flowers", flowerCount(p));
        return reply;
    }

    // ---- rankings (ForumFlowerListBean): the site's members by flowers / sign-in days / experience

    private Object rankList(StubServer.Call call, Alliance.Member caller, int site) {
        int type = intParam(call, "type");
        if (type < 1 || type > 3) {
            return Alliance.reply(0, "参数错误", null);
        }
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < UserCenter.SEED.length; i++) {
            Alliance.Member m = alliance.member(UserCenter.SEED[i][0]);
            if (m.site != site) {
                continue;
            }
            int received = FLOWERS[i];
            int exp = EXP[i];
            for (Alliance.Post p : alliance.posts) {
                if (p.author == m) {
                    received += flowers.getOrDefault(p, new LinkedHashSet<>()).size();
                    exp += 10;
                }
            }
            for (Reply r : replies) {
                exp += r.author == m ? 2 : 0;
            }
            int days = SIGN_DAYS[i] + (m.signDates.containsKey(site) ? 1 : 0);
            rows.add(new Object[]{m, type == 1 ? received : type == 2 ? days : exp, received, days, exp});
        }
        rows.sort(Comparator.comparingInt((Object[] r) -> -(Integer) r[1]).thenComparingInt(r -> ((Alliance.Member) r[0]).uid));
        // every row carries the stamp of the list's content (its members in order and their counts) as id: a refresh
        // naming the current stamp gets no rows
        int stamp = 1;
        for (Object[] r : rows) {
            stamp = 31 * stamp + Arrays.hashCode(r);
        }
        stamp &= 0x7fffffff;
        List<Map<String, Object>> list = new ArrayList<>();
        if (!String.valueOf(stamp).equals(call.param("id"))) {
            for (int i = 0; i < rows.size(); i++) {
                Alliance.Member m = (Alliance.Member) rows.get(i)[0];
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", stamp);
                row.put("order", i + 1);
                row.put("username", m.nickname);
                row.put("shortname", m.nickname.length() > 4 ? m.nickname.substring(0, 4) : m.nickname);
                row.put("totals", rows.get(i)[2]);
                row.put("days", rows.get(i)[3]);
                row.put("exp", rows.get(i)[4]);
                row.put("avatar", Alliance.avatar(m));
                row.put("face", Alliance.avatar(m));
                list.add(row);
            }
        }
        Map<String, Object> reply = Alliance.reply(1, "", null);
        reply.put("isBottom", 1);
        reply.put("list", list);
        return reply;
    }

    private static int intParam(StubServer.Call call, String name) {
        try {
            return Integer.parseInt(call.param(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
