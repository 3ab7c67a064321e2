// Stand-in server (see StubServer): the two forums' board lists and search (phoneforum.example for site 1,
// appforum.example for site 2), on the posts Alliance keeps. Each board has its tags (the ids and names the publish
// screen knows); every post belongs to one tag of its board. A few older posts of its own are seeded here, so a
// board has more than one page. Lists are computed from the request (board or the whole site, tag, list type, page,
// keyword) and the posts.
package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Forum {

    /** Board tags: fid, tag id, name, default tag (1) of the board. */
    static final Object[][] TAGS = {
            {12, 48, "公告", 0}, {12, 15, "技巧", 0}, {12, 36, "维修", 0}, {12, 37, "硬件", 0}, {12, 38, "软件", 0},
            {12, 49, "笔记本", 0}, {12, 50, "手机", 0}, {12, 51, "打印机", 0}, {12, 52, "监控", 0}, {12, 55, "开店", 0},
            {12, 57, "交易", 0}, {12, 39, "其他", 1},
            {13, 25, "活动", 0}, {13, 47, "晒单", 0}, {13, 20, "意见", 0}, {13, 40, "贴图", 0}, {13, 41, "趣事", 0},
            {13, 53, "八卦", 0}, {13, 54, "情感", 0}, {13, 42, "闲聊", 0}, {13, 35, "其他", 1},
            {15, 58, "公告", 0}, {15, 59, "活动", 0}, {15, 101, "晒单", 0}, {15, 60, "意见", 0}, {15, 61, "推广", 0},
            {15, 102, "闲聊", 0}, {15, 118, "开店一族", 0}, {15, 62, "其他", 1},
            {23, 104, "三星", 0}, {23, 105, "小米", 0}, {23, 106, "华为", 0}, {23, 107, "中兴", 0}, {23, 108, "联想", 0},
            {23, 109, "酷派", 0}, {23, 110, "苹果", 0}, {23, 137, "OPPO", 0}, {23, 141, "VIVO", 0}, {23, 142, "魅族", 0},
            {23, 143, "金立", 0}, {23, 111, "其他", 1},
            {24, 112, "软件", 0}, {24, 113, "资料", 0}, {24, 114, "其他", 1},
            {28, 123, "三星", 0}, {28, 124, "小米", 0}, {28, 125, "华为", 0}, {28, 128, "中兴", 0}, {28, 129, "联想", 0},
            {28, 130, "酷派", 0}, {28, 131, "苹果", 0}, {28, 132, "HTC", 0}, {28, 138, "OPPO", 0}, {28, 133, "其他", 1},
    };

    /** The site-wide lists (fid 0), one tab each: list type, name. Type 1 newest, 2 most replies, 3 pith only. */
    static final Object[][] VIEWS = {{1, "最新"}, {2, "热门"}, {3, "精华"}};

    static final int PAGE_SIZE = 10;

    /** Posts of its own: site, board, tag, author (seed index), title, days ago, replies. */
    static final Object[][] POSTS = {
            {1, 23, 105, 0, "小米手机root权限获取教程", 6, 9},
            {1, 23, 104, 6, "三星手机双清步骤详解", 7, 4},
            {1, 23, 106, 8, "华为手机解锁BL图文教程", 8, 11},
            {1, 23, 110, 5, "苹果手机越狱后的注意事项", 9, 2},
            {1, 23, 137, 6, "OPPO手机批量装机心得", 10, 6},
            {1, 23, 141, 0, "VIVO手机安装应用失败怎么办", 11, 3},
            {1, 23, 142, 2, "魅族手机刷机包推荐", 12, 7},
            {1, 23, 105, 6, "小米手机装机助手连接不上", 13, 1},
            {1, 23, 108, 8, "联想手机驱动下载地址", 14, 0},
            {1, 23, 107, 0, "中兴手机恢复出厂设置方法", 15, 5},
            {1, 23, 143, 5, "金立手机开机卡logo", 16, 2},
            {2, 12, 37, 1, "主板检测卡使用方法", 6, 3},
            {2, 13, 42, 7, "大家都用什么装机工具", 7, 8},
    };

    private final Alliance alliance;
    /** The tag of each post. */
    private final Map<Alliance.Post, Integer> tags = new HashMap<>();

    Forum(Alliance alliance) {
        this.alliance = alliance;
        // Alliance's posts: the board tag named in the title, else the board's default tag
        for (Alliance.Post p : alliance.posts) {
            int tag = 0;
            int fallback = 0;
            for (Object[] t : TAGS) {
                if ((Integer) t[0] == p.fid) {
                    if ((Integer) t[3] == 1) {
                        fallback = (Integer) t[1];
                    } else if (tag == 0 && p.title.contains((String) t[2])) {
                        tag = (Integer) t[1];
                    }
                }
            }
            tags.put(p, tag != 0 ? tag : fallback);
        }
        ZoneId zone = ZoneId.systemDefault();
        long today = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        for (Object[] row : POSTS) {
            Alliance.Member author = alliance.member(UserCenter.SEED[(Integer) row[3]][0]);
            Alliance.Post p = add((Integer) row[0], (Integer) row[1], (Integer) row[2], author, (String) row[4],
                    today - (Integer) row[5] * 86400L + 36000);
            p.replies = (Integer) row[6];
        }
    }

    /** A new post of a board under one of its tags, with the site's next post id. */
    public Alliance.Post add(int site, int fid, int tag, Alliance.Member author, String title, long dateline) {
        synchronized (alliance) {
            Alliance.Post p = new Alliance.Post();
            p.site = site;
            p.fid = fid;
            p.author = author;
            p.title = title;
            p.dateline = dateline;
            p.color = "";
            p.pid = 1;
            for (Alliance.Post other : alliance.posts) {
                if (other.site == site) {
                    p.pid = Math.max(p.pid, other.pid + 1);
                }
            }
            alliance.posts.add(p);
            tags.put(p, tag);
            return p;
        }
    }

    /** The tags of a board, in the publish screen's order; none for a fid that is no board of the site. */
    static List<Object[]> boardTags(int site, int fid) {
        List<Object[]> list = new ArrayList<>();
        for (int board : Alliance.BOARDS[site]) {
            if (board == fid) {
                for (Object[] t : TAGS) {
                    if ((Integer) t[0] == fid) {
                        list.add(t);
                    }
                }
            }
        }
        return list;
    }

    static void register(StubServer server) {
        final Forum f = server.forum;
        for (int site = 1; site <= 2; site++) {
            Alliance.route(server, Alliance.FORUMS[site], "/m/ajax/apiForumdisplay.php", site, (call, m, s) -> f.list(call, s, false));
            Alliance.route(server, Alliance.FORUMS[site], "/m/ajax/search.php", site, (call, m, s) -> f.list(call, s, true));
        }
    }

    // ---- board list and search (ForumListBean; status 1, 0 with msg for a bad request)

    private Map<String, Object> list(StubServer.Call call, int site, boolean search) {
        int fid;
        int type;
        int tag;
        int page;
        try {
            fid = intParam(call, "fid", 0);
            type = intParam(call, "type", 1);
            tag = intParam(call, "tag", 0);
            page = Math.max(1, intParam(call, "nextPage", 1));
        } catch (NumberFormatException e) {
            return Alliance.reply(0, "参数错误", null);
        }
        List<Object[]> boardTags = boardTags(site, fid);
        if (fid != 0 && boardTags.isEmpty()) {
            return Alliance.reply(0, "版块不存在", null);
        }
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
        if (search && keyword.isEmpty()) {
            return Alliance.reply(0, "搜索关键字不能为空", null);
        }
        List<Alliance.Post> found = new ArrayList<>();
        for (Alliance.Post p : alliance.posts) {
            if (p.site == site && (fid == 0 ? isBoard(site, p.fid) : p.fid == fid) && (tag == 0 || Integer.valueOf(tag).equals(tags.get(p)))
                    && (type != 3 || p.isPith == 1)
                    && (!search || p.title.toLowerCase().contains(keyword.toLowerCase()) || p.author.nickname.equals(keyword))) {
                found.add(p);
            }
        }
        Comparator<Alliance.Post> newest = Comparator.comparingLong((Alliance.Post p) -> -p.dateline).thenComparingInt(p -> -p.pid);
        if (type == 2) {
            found.sort(Comparator.comparingInt((Alliance.Post p) -> -p.replies).thenComparing(newest));
        } else if (fid != 0 && !search) {
            // a board shows its top posts first
            found.sort(Comparator.comparingInt((Alliance.Post p) -> -p.isTop).thenComparing(newest));
        } else {
            found.sort(newest);
        }
        List<Map<String, Object>> postList = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Alliance.Post p = found.get(i);
            List<String> pics = new ArrayList<>();
            if (p.picture) {
                pics.add("http://" + Alliance.FORUMS[site] + "/m/pic?pid=" + p.pid);
            }
            postList.add(Alliance.map("order", i + 1, "id", p.pid, "title", p.title,
                    "shortTitle", p.title.length() > 12 ? p.title.substring(0, 12) : p.title, "forum", p.fid, "fid", p.fid,
                    "tag", tags.get(p), "author", p.author.username, "username", p.author.nickname,
                    "showtime", alliance.showtime(p.dateline), "reply", p.replies, "isTop", p.isTop, "isPith", p.isPith,
                    "font_color", p.color, "link", Alliance.link(p), "avatar", Alliance.avatar(p.author), "pics", pics));
        }
        Map<String, Object> reply = Alliance.reply(1, "", null);
        reply.put("type", type);
        reply.put("fid", fid);
        reply.put("nextPage", page + 1);
        reply.put("isBottom", page * PAGE_SIZE >= found.size() ? 1 : 0);
        reply.put("postList", postList);
        if (search) {
            reply.put("keyword", keyword);
        } else {
            // the board's tabs: all its posts, then one per tag; the whole site: one per list type
            List<Map<String, Object>> forumTags = new ArrayList<>();
            if (fid == 0) {
                for (Object[] v : VIEWS) {
                    forumTags.add(Alliance.map("type", v[0], "id", 0, "fid", 0, "tagname", v[1]));
                }
            } else {
                forumTags.add(Alliance.map("type", 1, "id", 0, "fid", fid, "tagname", "全部"));
                for (Object[] t : boardTags) {
                    forumTags.add(Alliance.map("type", 1, "id", t[1], "fid", fid, "tagname", t[2], "isdefault", t[3]));
                }
            }
            reply.put("forum_tags", forumTags);
        }
        return reply;
    }

    private static boolean isBoard(int site, int fid) {
        for (int board : Alliance.BOARDS[site]) {
            if (board == fid) {
                return true;
            }
        }
        return false;
    }

    private static int intParam(StubServer.Call call, String name, int absent) {
        String value = call.param(name);
        return value == null || value.isEmpty() ? absent : Integer.parseInt(value.trim());
    }
}
