/*
 * Checks the "my posts" screen against the stub server for a signed-in member on the phone site.
 * Each of the three tabs must list the same post ids, in the same order, that the server's data
 * gives for published, replied and favourite posts. The test then changes the server's favourites
 * list in place and posts a ForumRefreshEvent. It waits for the favourites tab to follow for one
 * added post, for a second page reached by scrolling, and for an empty list. pids builds the
 * expected order and shown reads the adapter, so each await compares two lists of ints.
 */
package com.fennefen.module.person;

import static com.fennefen.module.gift.GiftDetailTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrevan.R;
import com.fennefen.common.AppConfig;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.module.forum.ForumReplyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Alliance;
import stubserver.StubServerRule;

/** My posts: published, replied and favourites from the stand-in; favourites follow ForumRefreshEvent; a row opens its post. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    /**
     * The member's phone number, used both to sign in and to look the member up in the server's
     * data.
     */
    static final String MEMBER = "13800000001";

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The pids of the member's posts of the phone site, newest first. */
    private static List<Integer> pids(List<Alliance.Post> posts) {
        // Copies first, so the caller's list is neither filtered nor reordered; that list may be
        // the server's live favourites list.
        List<Alliance.Post> list = new ArrayList<>(posts);
        // Keeps only site 1 posts, matching the phone site switched on at the start of the test.
        list.removeIf(p -> p.site != 1);
        // Newest dateline first, ties by pid descending: posts (dateline 100, pid 5) and (dateline
        // 100, pid 7) come out as 7, 5.
        list.sort((a, b) -> a.dateline != b.dateline ? Long.compare(b.dateline, a.dateline) : b.pid - a.pid);
        List<Integer> pids = new ArrayList<>();
        for (Alliance.Post p : list) {
            pids.add(p.pid);
        }
        return pids;
    }

    private static List<Integer> shown(MyForumListFragment f) {
        List<Integer> pids = new ArrayList<>();
        // Reads rows straight from the adapter, so it reflects loaded data even for rows not laid
        // out on screen.
        for (int i = 0; i < f.adapter.getCount(); i++) {
            pids.add(f.adapter.getItem(i).id);
        }
        return pids;
    }

    @Test
    public void threeTabsFavouritesReloadOnRefreshEventRowOpensPostEmptyShowsNoPost() throws Exception {
        // The phone site must be on before the screen opens, because pids keeps only site 1 posts.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setShoujiSite(true);
        signIn(MEMBER);
        Alliance.Member member = stub.server().alliance.member(MEMBER);
        List<Alliance.Post> published = new ArrayList<>();
        // Published posts are the posts in the server's data whose author is this same Member
        // object.
        for (Alliance.Post p : stub.server().alliance.posts) {
            if (p.author == member) {
                published.add(p);
            }
        }
        // This is the server's own list: later changes to it are what the server answers with.
        List<Alliance.Post> favourites = stub.server().myPosts.favourites(MEMBER);
        MyForumListActivity screen = Robolectric.buildActivity(MyForumListActivity.class).setup().get();
        MyForumListFragment[] tabs = new MyForumListFragment[3];
        for (int i = 0; i < 3; i++) {
            // Tab 0 holds published posts, tab 1 replied posts and tab 2 favourites, as the awaits
            // below check.
            tabs[i] = screen.mTabs.get(i).getFragment();
        }
        await(() -> pids(published).equals(shown(tabs[0])));
        // Guards against the first await passing only because both lists are empty.
        assertFalse(shown(tabs[0]).isEmpty());
        await(() -> pids(stub.server().myPosts.replied(MEMBER)).equals(shown(tabs[1])));
        await(() -> pids(favourites).equals(shown(tabs[2])));

        // a favourite added elsewhere shows after the forums' refresh event
        Alliance.Post kept = null;
        for (Alliance.Post p : stub.server().alliance.posts) {
            // Leaves kept as the last post in the list that is on site 1, not written by the
            // member and not yet a favourite.
            kept = p.site == 1 && p.author != member && !favourites.contains(p) ? p : kept;
        }
        // The list is changed while holding the myPosts monitor, as every change to it in this
        // test is.
        synchronized (stub.server().myPosts) {
            favourites.add(kept);
        }
        // Posting the event is what makes the favourites tab reload; nothing else here triggers
        // it.
        EventBus.getDefault().post(new ForumRefreshEvent(true));
        await(() -> pids(favourites).equals(shown(tabs[2])));

        // a row opens its post
        ListView list = tabs[2].listView;
        // Lays the list out so it has child views; without a layout getChildAt returns null and
        // there is no row to click.
        list.layout(0, 0, 480, 4000);
        // Adapter index plus header count gives the ListView position; getChildAt takes an index
        // among visible children, hence the subtraction of the first visible position.
        int position = list.getHeaderViewsCount() + shown(tabs[2]).indexOf(kept.pid);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForumReplyActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(kept.pid, post.getIntExtra(ForumReplyActivity.EXTRA_NAME_PID, 0));
        assertEquals(kept.fid, post.getIntExtra(ForumReplyActivity.EXTRA_NAME_FID, 0));
        // The URL extra is built from the post's fid and pid.
        assertEquals("http://phoneforum.example/m/thread.php?fid=" + kept.fid + "&pid=" + kept.pid,
                post.getStringExtra(ForumReplyActivity.EXTRA_NAME_URL));

        // more than a page: the last page's rows are added too
        for (int i = 0; i < 10; i++) {
            // Ten new favourites on site 1 with pids 9001 to 9010, so the list holds more rows
            // than the first load returns.
            Alliance.Post p = new Alliance.Post();
            p.site = 1;
            p.pid = 9001 + i;
            p.author = member;
            p.title = "收藏" + i;
            synchronized (stub.server().myPosts) {
                favourites.add(p);
            }
        }
        EventBus.getDefault().post(new ForumRefreshEvent(true));
        // The first load after the event is expected to show exactly ten rows; scrolling to the
        // end must then load the rest until the order matches pids(favourites).
        await(() -> shown(tabs[2]).size() == 10);
        list.smoothScrollToPosition(list.getCount() - 1);
        await(() -> pids(favourites).equals(shown(tabs[2])));

        // no favourites left: the no-post view
        synchronized (stub.server().myPosts) {
            favourites.clear();
        }
        EventBus.getDefault().post(new ForumRefreshEvent(true));
        // Taken before the await so the same fragment view is checked on each pass.
        View page = tabs[2].getView();
        await(() -> page.findViewById(R.id.rl_no_post).getVisibility() == View.VISIBLE);
        // With no rows, the pull-to-refresh list is hidden rather than shown empty.
        assertEquals(View.GONE, page.findViewById(R.id.pulltorefreshlistview).getVisibility());
    }
}
