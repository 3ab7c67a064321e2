/*
 * Robolectric tests for the forum tab in MainActivity, a board's post list with its tag tabs, the
 * login gate before publishing, and forum search, all run against a stub HTTP server. Expected
 * numbers are not fixed constants: posts() filters the stub's alliance post list the same way each
 * screen should, so the tests follow whatever data the stub seeds. Every activity is built through
 * start(), which records its controller so tearDown can take it through pause, stop and destroy.
 * setUp clears session cookies and selects the phone site; tearDown selects the phone site again
 * because one test switches it.
 */
package com.fennefen.module.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.http.HttpSessionManager;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zendevan.ClickUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Alliance;
import stubserver.StubServerRule;

/** The forum tab, a board's post list with its tag tabs, publishing from a board, and forum search. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of activities this test started; tearDown walks them all, and a test that
     * destroys one early must remove it from this list first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** A fresh process: no session cookies, the phone site. */
    @Before
    public void setUp() {
        HttpSessionManager.getInstance().clearSession();
        AppConfig.getInstance(app).setShoujiSite(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // The first test switches to the other site, so the phone site is restored here for
        // whatever runs next.
        AppConfig.getInstance(app).setShoujiSite(true);
    }

    /**
     * Records the controller before returning the activity, so every screen a test opens is torn
     * down even if an assertion fails later.
     */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Posts of the stand-in: site, board (0 all), since (epoch second), pith only. */
    private List<Alliance.Post> posts(int site, int fid, long since, boolean pith) {
        // site and board must match, with fid 0 meaning any board, dateline must be at or after
        // since, and pith requires isPith == 1. For example, posts(1, 23, today(), false) counts
        // site-1 board-23 posts from local midnight on.
        List<Alliance.Post> list = new ArrayList<>();
        // The read holds the alliance object's lock, the same lock the first test holds when
        // removing its added post.
        synchronized (stub.server().alliance) {
            for (Alliance.Post p : stub.server().alliance.posts) {
                if (p.site == site && (fid == 0 || p.fid == fid) && p.dateline >= since && (!pith || p.isPith == 1)) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    private Intent started(android.app.Activity from) {
        // Screens start activities either from themselves or from the application context, so the
        // activity's queue is checked first and the application's second.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static long today() {
        // Local midnight in epoch seconds, the unit the stub's dateline uses.
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static void click(View view) throws InterruptedException {
        Thread.sleep(800); // the forum tab ignores taps closer than 800 ms
        view.performClick();
    }

    @Test
    public void forumTabShowsIndexFromCacheAndReloads() throws Exception {
        // The extra "mi_push_switch_fragment" set to 3 opens MainActivity on the forum tab.
        Intent forumTab = new Intent(app, MainActivity.class).putExtra("mi_push_switch_fragment", 3);
        MainActivity main = start(MainActivity.class, forumTab);
        View root = main.getWindow().getDecorView();
        int today = posts(1, 0, today(), false).size();
        await(() -> text(root, R.id.tv_forum_today_post).equals(String.valueOf(today)));
        // The since filter is inclusive, so yesterday's figure is the count since yesterday's
        // midnight minus today's; with 5 and 2, the screen must show 3.
        assertEquals(String.valueOf(posts(1, 0, today() - 86400, false).size() - today), text(root, R.id.tv_forum_yesterday_post));
        assertEquals("今日：" + posts(1, 23, today(), false).size(), text(root, R.id.tv_today));
        assertEquals("联盟专区", text(root, R.id.tv_alliancetea));
        ListView pith = (ListView) root.findViewById(R.id.lv_forum_pith);
        assertEquals(posts(1, 0, 0, true).size(), pith.getAdapter().getCount());

        // banner and pith rows open the post, a tile its board
        click(root.findViewById(R.id.iv_forum_banner));
        Intent post = started(main);
        int pid = post.getIntExtra(ForumReplyActivity.EXTRA_NAME_PID, 0);
        assertTrue(post.getStringExtra(ForumReplyActivity.EXTRA_NAME_URL).endsWith("pid=" + pid));
        // The banner must open a pith post that has a picture, and its URL must end in that post's
        // pid.
        assertTrue(posts(1, 0, 0, true).stream().anyMatch(p -> p.pid == pid && p.picture));
        // The pith row is clicked directly, not through click(), so the tap-interval wait is done
        // here by hand.
        Thread.sleep(800);
        pith.performItemClick(pith.getChildAt(0), 0, 0);
        post = started(main);
        Alliance.Post first = posts(1, 0, 0, true).stream()
                .filter(p -> p.title.startsWith(text(pith.getChildAt(0), R.id.tv_forum_item_title))).findFirst().get();
        assertEquals(first.pid, post.getIntExtra(ForumReplyActivity.EXTRA_NAME_PID, 0));
        assertEquals(first.fid, post.getIntExtra(ForumReplyActivity.EXTRA_NAME_FID, 0));
        // The technology tile opens board 23's list.
        click(root.findViewById(R.id.rl_forum_technology));
        Intent board = started(main);
        assertEquals(ForumListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(23, board.getIntExtra(ForumListActivity.FID, 0));

        // a new post: the next start shows the cached index, a pull fetches it
        Alliance.Post added = stub.server().forum.add(1, 23, 105, stub.server().alliance.member("13800000001"),
                "今天的新帖", System.currentTimeMillis() / 1000);
        // The added post is removed in finally under the alliance lock, so counts in later reads
        // are not changed by it.
        try {
            // Removed from the list before destroying, so tearDown does not destroy this activity
            // a second time.
            controllers.remove(0).pause().stop().destroy();
            MainActivity again = start(MainActivity.class, forumTab);
            View root2 = again.getWindow().getDecorView();
            // Idle, wait, idle lets a background load of the cached index post its result. The
            // count still equals today, not today + 1, proving the cache is shown and nothing was
            // fetched yet.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(String.valueOf(today), text(root2, R.id.tv_forum_today_post));
            PullToRefreshScrollView pull = (PullToRefreshScrollView) root2.findViewById(R.id.scrollview);
            // A pull fetches the index again, so the new post shows as today + 1 and the refresh
            // indicator stops.
            pull.setRefreshing();
            await(() -> text(root2, R.id.tv_forum_today_post).equals(String.valueOf(today + 1)));
            assertFalse(pull.isRefreshing());
            assertEquals(again.getString(R.string.ss_pattern_update), text(root2, R.id.notify_view_text));

            // the site changes: ForumRefreshEvent loads the other site's index
            AppConfig.getInstance(app).setShoujiSite(false);
            EventBus.getDefault().post(new ForumRefreshEvent(false));
            await(() -> text(root2, R.id.tv_forum_today_post).equals(String.valueOf(posts(2, 0, today(), false).size()))
                    && text(root2, R.id.tv_technology).equals(again.getString(R.string.pc_title)));
            assertEquals("今日：" + posts(2, 12, today(), false).size(), text(root2, R.id.tv_today));
        } finally {
            synchronized (stub.server().alliance) {
                stub.server().alliance.posts.remove(added);
            }
        }
    }

    @Test
    public void loginTheServerNoLongerKnowsIsLoggedOutOnTap() throws Exception {
        // The session is stored both in BoxBindUtils and as a cookie under KEY_SESSION, with a
        // value the server does not recognise.
        BoxBindUtils.putString(AppConfig.KEY_SESSION, "dropped");
        HttpSessionManager.getInstance().setSessionCookie(AppConfig.KEY_SESSION, "dropped");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("mi_push_switch_fragment", 3));
        ListView pith = (ListView) main.findViewById(R.id.lv_forum_pith);
        await(() -> pith.getAdapter() != null);
        click(main.findViewById(R.id.iv_forum_banner));
        // A tap still starts the post page first; then, with the server rejecting the session, a
        // login screen is started and MainActivity finishes. The two started() calls read these
        // two in order.
        assertEquals(ForumReplyActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals(LoginWithoutRegisterActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void boardListShowsTagTabsPagesAndOpensPosts() throws Exception {
        // "type" 1 opens the board with its tag tabs; the tab strip holds 13 tabs, "全部" first,
        // with an arrow for the tag popup.
        Intent intent = new Intent(app, ForumListActivity.class).putExtra(ForumListActivity.FID, 23).putExtra("type", 1);
        ForumListActivity board = start(ForumListActivity.class, intent);
        ViewPager pager = (ViewPager) board.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) board.findViewById(R.id.ps_tab_trip)).getChildAt(0);
        assertEquals(13, tabs.getChildCount());
        assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, board.findViewById(R.id.iv_check_more).getVisibility());

        // all posts of the board, ten a page, the top post first; the rest on reaching the end
        ForumListFragment all = board.fragments.get(0);
        int total = posts(1, 23, 0, false).size();
        // The first page holds ten posts; scrolling to the last row loads the rest until the
        // adapter holds all of board 23's posts.
        await(() -> all.adapter.getCount() == 10);
        ListView list = all.listView;
        list.smoothScrollToPosition(list.getCount() - 1);
        await(() -> all.adapter.getCount() == total);

        // a post opens its page
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent post = started(board);
        assertEquals(ForumReplyActivity.class.getName(), post.getComponent().getClassName());
        // The opened page receives the row's id as pid plus the board, title and link.
        assertEquals(all.adapter.getItem(0).id, post.getIntExtra(ForumReplyActivity.EXTRA_NAME_PID, 0));
        assertEquals(23, post.getIntExtra(ForumReplyActivity.EXTRA_NAME_FID, 0));
        assertEquals(all.adapter.getItem(0).title, post.getStringExtra(ForumReplyActivity.EXTRA_NAME_TITLE));
        assertEquals(all.adapter.getItem(0).link, post.getStringExtra(ForumReplyActivity.EXTRA_NAME_URL));

        // the 小米 tab holds that tag's posts
        tabs.getChildAt(2).performClick();
        ForumListFragment xiaomi = board.fragments.get(2);
        await(() -> xiaomi.adapter.getCount() > 0);
        for (int i = 0; i < xiaomi.adapter.getCount(); i++) {
            assertTrue(xiaomi.adapter.getItem(i).title.contains("小米"));
        }

        // the tag popup turns to 酷派, a tag without posts
        board.findViewById(R.id.iv_check_more).performClick();
        // While the tag popup is open the tab strip is hidden; picking "酷派", the popup's seventh
        // entry, moves the pager to page 6 and shows the strip again.
        assertEquals(View.GONE, board.findViewById(R.id.ps_tab_trip).getVisibility());
        ViewGroup grid = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("酷派", ((TextView) grid.getChildAt(6)).getText().toString());
        grid.getChildAt(6).performClick();
        assertEquals(6, pager.getCurrentItem());
        assertEquals(View.VISIBLE, board.findViewById(R.id.ps_tab_trip).getVisibility());
        View page = board.fragments.get(6).getView();
        // "酷派" has no posts, so its page shows the no-post view once loading ends.
        await(() -> page.findViewById(R.id.rl_no_post).getVisibility() == View.VISIBLE);
    }

    @Test
    public void publishFromBoardNeedsLogin() throws Exception {
        Intent intent = new Intent(app, ForumListActivity.class).putExtra(ForumListActivity.FID, 23);
        ForumListActivity board = start(ForumListActivity.class, intent);
        // setUp cleared the session, so publishing first sends the user to the login screen.
        board.findViewById(R.id.iv_detail_publish).performClick();
        Intent login = started(board);
        assertEquals(LoginWithoutRegisterActivity.class.getName(), login.getComponent().getClassName());

        LoginWithoutRegisterActivity screen = start(LoginWithoutRegisterActivity.class, login);
        ((EditText) screen.findViewById(com.zendevan.R.id.et_login_account)).setText("13800000001");
        ((EditText) screen.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        // Clears ClickUtils' stored tap time so the login click is not dropped as too soon.
        ClickUtils.resetClickTime();
        screen.findViewById(com.zendevan.R.id.bt_login).performClick();
        await(() -> AppConfig.getInstance(app).isLoggedIn());

        // Once logged in, the same button opens the publish screen with the board's fid.
        board.findViewById(R.id.iv_detail_publish).performClick();
        Intent publish = started(board);
        assertEquals(ForumPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(23, publish.getIntExtra("extra fid", 0));

        // the site-wide pith list (fid 0, type 3): three tabs with the third shown; publishing goes to the default board
        Intent pith = new Intent(app, ForumListActivity.class).putExtra(ForumListActivity.FID, 0).putExtra("type", 3);
        ForumListActivity site = start(ForumListActivity.class, pith);
        ViewPager pager = (ViewPager) site.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, site.findViewById(R.id.iv_check_more).getVisibility());
        ForumListFragment pithTab = site.fragments.get(2);
        await(() -> pithTab.adapter.getCount() == posts(1, 0, 0, true).size());
        site.findViewById(R.id.iv_detail_publish).performClick();
        assertEquals(15, started(site).getIntExtra("extra fid", 0));

        // the servers down: no tags and no tab page, the tags' arrow still opens its popup
        stub.server().stop();
        try {
            ForumListActivity offline = start(ForumListActivity.class, intent);
            await(() -> offline.findViewById(R.id.rl_no_result).isShown());
            offline.findViewById(R.id.iv_check_more).performClick();
        } finally {
            // start(0) brings the server back on a new port, and the property points the app at
            // it.
            System.setProperty("stub.server", stub.server().start(0).url());
        }
    }

    @Test
    public void searchFindsPostsAndKeepsHistory() throws Exception {
        ForumSearchActivity search = start(ForumSearchActivity.class, new Intent(app, ForumSearchActivity.class).putExtra("fid", 0));
        search.mSearchButton.performClick();
        // An empty keyword only shows a toast.
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());

        search.mSearchContent.setText("刷机");
        search.mSearchButton.performClick();
        // Idles the main looper so the search request is dispatched before the wait on the results
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected hits are site-1 posts from any board whose title contains "刷机".
        long found = posts(1, 0, 0, false).stream().filter(p -> p.title.contains("刷机")).count();
        ForumListFragment results = search.forumListFragment;
        await(() -> results.adapter.getCount() == found);
        for (int i = 0; i < found; i++) {
            assertTrue(results.adapter.getItem(i).title.contains("刷机"));
        }

        // tapping the box brings the history back; a row's arrow copies its keyword, clear empties it
        search.mSearchContent.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", search.mSearchContent.getText().toString());
        ListView history = (ListView) search.findViewById(R.id.search_listview);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("刷机", text(row, R.id.tv_history_keyword));
        row.findViewById(R.id.iv_add_btn).performClick();
        assertEquals("刷机", search.mSearchContent.getText().toString());
        // Clearing empties both the list and the SharedPreferences entry that keeps history
        // between launches.
        search.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals("", app.getSharedPreferences(ForumSearchActivity.FORUM_SEARCH_HISTORY, 0)
                .getString(ForumSearchActivity.FORUM_SEARCH_HISTORY, ""));
    }
}
