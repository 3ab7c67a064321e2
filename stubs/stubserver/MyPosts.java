// Stand-in server (see StubServer): a member's own posts on the two forums (getMyPost.php on phoneforum.example for
// site 1, appforum.example for site 2), as the "my posts" screen reads them: type 1 the posts the member published
// (Alliance's posts by that author), 2 the posts the member replied to, 3 the member's favourites. Replies and
// favourites are kept here per member (seeded with a few posts of others on each site; ForumPosts adds what members
// reply to or favour; a test adds with replied(phone) and favourites(phone)), newest post first, ten a page (page,
// nextPage, isBottom 1 only past the end).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPosts {

    static final int PAGE_SIZE = 10;

    private final Alliance alliance;
    private final Map<String, List<Alliance.Post>> replied = new HashMap<>();
    private final Map<String, List<Alliance.Post>> favourites = new HashMap<>();

    MyPosts(Alliance alliance) {
        this.alliance = alliance;
    }

    /** The posts the member replied to (both sites). */
    public synchronized List<Alliance.Post> replied(String account) {
        return replied.computeIfAbsent(account, k -> new ArrayList<>());
    }

    /** The member's favourite posts (both sites). */
    public synchronized List<Alliance.Post> favourites(String account) {
        return favourites.computeIfAbsent(account, k -> new ArrayList<>());
    }

    /** Per seed member and site: the second and third newest posts of others replied to, the newest one kept. */
    private void seed() {
        for (String[] account : UserCenter.SEED) {
            for (int site = 1; site <= 2; site++) {
                List<Alliance.Post> others = new ArrayList<>();
                for (Alliance.Post p : alliance.posts) {
                    if (p.site == site && !p.author.account.equals(account[0])) {
                        others.add(p);
                    }
                }
                others.sort(NEWEST);
                for (int i = 0; i < others.size() && i < 3; i++) {
                    (i == 0 ? favourites(account[0]) : replied(account[0])).add(others.get(i));
                }
            }
        }
    }

    static final Comparator<Alliance.Post> NEWEST = Comparator.comparingLong((Alliance.Post p) -> -p.dateline)
            .thenComparingInt(p -> -p.pid);

    static void register(StubServer server) {
        final MyPosts my = server.myPosts;
        synchronized (server.alliance) {
            my.seed();
        }
        for (int site = 1; site <= 2; site++) {
            Alliance.route(server, Alliance.FORUMS[site], "/m/ajax/getMyPost.php", site, (call, m, s) -> {
                synchronized (my) {
                    return my.list(call, m, s);
                }
            });
        }
    }

    // ---- ForumListBean: status, type, list, nextPage, isBottom

    private Map<String, Object> list(StubServer.Call call, Alliance.Member m, int site) {
        if (m == null || m == Alliance.INVALID) {
            return Alliance.reply(0, "请先登录", null);
        }
        int type;
        int page;
        try {
            type = Integer.parseInt(call.param("type").trim());
            page = Math.max(1, Integer.parseInt(call.param("page").trim()));
        } catch (RuntimeException e) {
            return Alliance.reply(0, "参数错误", null);
        }
        List<Alliance.Post> found = new ArrayList<>();
        if (type == 1) {
            for (Alliance.Post p : alliance.posts) {
                if (p.author == m) {
                    found.add(p);
                }
            }
        } else if (type == 2 || type == 3) {
            found.addAll(type == 2 ? replied(m.account) : favourites(m.account));
        } else {
            return Alliance.reply(0, "参数错误", null);
        }
        found.removeIf(p -> p.site != site);
        found.sort(NEWEST);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Alliance.Post p = found.get(i);
            rows.add(Alliance.map("id", p.pid, "title", p.title,
                    "shortTitle", p.title.length() > 12 ? p.title.substring(0, 12) : p.title, "forum", p.fid, "fid", p.fid,
                    "username", p.author.nickname, "showtime", alliance.showtime(p.dateline), "reply", p.replies,
                    "isTop", p.isTop, "isPith", p.isPith, "font_color", p.color, "link", Alliance.link(p),
                    "avatar", Alliance.avatar(p.author)));
        }
        Map<String, Object> reply = Alliance.reply(1, "", null);
        reply.put("type", type);
        reply.put("nextPage", page + 1);
        reply.put("isBottom", rows.isEmpty() ? 1 : 0);
        reply.put("list", rows);
        return reply;
    }
}
