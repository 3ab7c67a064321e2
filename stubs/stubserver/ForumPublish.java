// Stand-in server (see StubServer): publishing on the forums. Picture upload (uploadify.php on phoneforum.example and
// appforum.example: JPEG or PNG files file0..fileN, each stored and served at the URL it answers) and new posts:
// post.php on each forum for its own boards and tags (Forum.TAGS), oaPost.php on oaforum.example for the promotion
// boards (fid 10 phones, 11 computers, the publish screen's tags for fid 0). A post (tag, title, content with its
// [img] tags) goes into Forum's store, so a board post then shows in its board's list; promotion posts are kept as
// site 0 (oaforum), out of the two sites' lists. Both need the login cookie I of a known account.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ForumPublish {

    static final String OA = "oaforum.example";
    /** The promotion boards oaPost.php takes: fid, tag id, name. */
    static final Object[][] OA_TAGS = {{10, 82, "推广手机"}, {11, 87, "推广电脑"}};
    /** Board names by fid, as the forum tab shows them. */
    static final Object[][] NAMES = {{23, "手机技术交流"}, {15, "联盟专区"}, {28, "ROM交流区"}, {12, "技术交流"},
            {13, "联盟茶馆"}, {24, "资料下载"}, {10, "推广手机"}, {11, "推广电脑"}};

    /** A published post: Forum's record, its tag and its content as sent. */
    public static class Published {
        public Alliance.Post post;
        public int tid;
        public String content;
        public String url;
    }

    private final Forum forum;
    /** Published posts, oldest first. */
    public final List<Published> posts = new ArrayList<>();
    /** Uploaded pictures; attachment id n is at index n - 1. */
    private final List<byte[]> pictures = new ArrayList<>();

    ForumPublish(Forum forum) {
        this.forum = forum;
    }

    /** An uploaded picture by the URL uploadify.php answered, or null. */
    public synchronized byte[] picture(String url) {
        int at = url.indexOf("aid=");
        int aid;
        try {
            aid = at < 0 ? 0 : Integer.parseInt(url.substring(at + 4));
        } catch (NumberFormatException e) {
            return null;
        }
        return aid < 1 || aid > pictures.size() ? null : pictures.get(aid - 1);
    }

    static void register(StubServer server) {
        final ForumPublish f = server.forumPublish;
        for (int site = 1; site <= 2; site++) {
            Alliance.route(server, Alliance.FORUMS[site], "/m/ajax/uploadify.php", site, (call, m, s) -> f.upload(call, m, s));
            Alliance.route(server, Alliance.FORUMS[site], "/m/ajax/post.php", site, (call, m, s) -> f.post(call, m, s));
            server.route(Alliance.FORUMS[site], "/m/attachment", call -> {
                byte[] picture = f.picture("aid=" + call.param("aid"));
                if (picture == null) {
                    call.status = 404;
                    return new byte[0];
                }
                return picture;
            });
        }
        Alliance.route(server, OA, "/m/ajax/oaPost.php", 0, (call, m, s) -> f.post(call, m, 0));
    }

    // ---- uploadify.php: {status, msg, data: [{url}]} in the order of the fields

    private synchronized Map<String, Object> upload(StubServer.Call call, Alliance.Member m, int site) {
        if (m == null || m == Alliance.INVALID) {
            return Alliance.reply(0, "请先登录", null);
        }
        TreeMap<Integer, byte[]> files = new TreeMap<>();
        for (Map.Entry<String, byte[]> e : call.files.entrySet()) {
            if (e.getKey().matches("file\\d+")) {
                files.put(Integer.parseInt(e.getKey().substring(4)), e.getValue());
            }
        }
        if (files.isEmpty()) {
            return Alliance.reply(0, "请选择图片", null);
        }
        for (byte[] b : files.values()) {
            boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
            boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
            if (!jpeg && !png) {
                return Alliance.reply(0, "只能上传图片", null);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (byte[] b : files.values()) {
            pictures.add(b);
            data.add(Alliance.map("url", "http://" + Alliance.FORUMS[site] + "/m/attachment?aid=" + pictures.size()));
        }
        return Alliance.reply(1, "上传成功", data);
    }

    // ---- post.php / oaPost.php: ForumPubishBean {status, msg, data: {url, fname, isfav, isflower, fid, pid}}

    private Map<String, Object> post(StubServer.Call call, Alliance.Member m, int site) {
        if (m == null || m == Alliance.INVALID) {
            return Alliance.reply(0, "请先登录", null);
        }
        int fid;
        int tid;
        try {
            fid = Integer.parseInt(String.valueOf(call.param("fid")).trim());
            tid = Integer.parseInt(String.valueOf(call.param("tid")).trim());
        } catch (NumberFormatException e) {
            return Alliance.reply(0, "参数错误", null);
        }
        List<Object[]> tags = new ArrayList<>();
        if (site == 0) {
            for (Object[] t : OA_TAGS) {
                if ((Integer) t[0] == fid) {
                    tags.add(t);
                }
            }
        } else {
            tags = Forum.boardTags(site, fid);
        }
        if (tags.isEmpty()) {
            return Alliance.reply(0, "版块不存在", null);
        }
        boolean tagOk = false;
        for (Object[] t : tags) {
            tagOk |= (Integer) t[1] == tid;
        }
        if (!tagOk) {
            return Alliance.reply(0, "请选择分类", null);
        }
        String title = call.param("title") == null ? "" : call.param("title").trim();
        String content = call.param("content") == null ? "" : call.param("content");
        if (title.isEmpty()) {
            return Alliance.reply(0, "标题不能为空", null);
        }
        if (content.replace("&nbsp;", " ").trim().isEmpty()) {
            return Alliance.reply(0, "内容不能为空", null);
        }
        Published p = new Published();
        p.post = forum.add(site, fid, tid, m, title, System.currentTimeMillis() / 1000);
        p.post.picture = content.contains("[img]");
        p.tid = tid;
        p.content = content;
        p.url = "http://" + (site == 0 ? OA : Alliance.FORUMS[site]) + "/m/thread.php?fid=" + fid + "&pid=" + p.post.pid;
        String name = "";
        for (Object[] n : NAMES) {
            if ((Integer) n[0] == fid) {
                name = (String) n[1];
            }
        }
        synchronized (this) {
            posts.add(p);
        }
        return Alliance.reply(1, "发表成功", Alliance.map("url", p.url, "fname", name, "isfav", 0, "isflower", 0,
                "fid", fid, "pid", p.post.pid));
    }
}
