/*
 * Drives the forum screens under Robolectric against the stub server: the post screen's loading,
 * replies, favourites and flowers, the bridge that opens board and OA screens, the three-tab
 * flower rankings, and the image viewer. setUp clears the HTTP session and selects the shouji
 * site, so each test starts as a visitor; logIn then signs in the seed member through the login
 * screen. start records each controller for tearDown and idles the main looper, and results are
 * checked both on the views and on what the stub server stored.
 */
package com.fennefen.module.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.AppConfig;
import com.fennefen.http.HttpSessionManager;
import com.fennefen.http.ServerRoute;
import com.fennefen.module.common.WebViewFragment;
import com.fennefen.module.forum.model.WeekFlowers;
import com.fennefen.module.oa.CityManagerOaActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Alliance;
import stubserver.ForumPosts;
import stubserver.StubServerRule;

/** A post page: reading, replying, favourites, flowers; the board and OA pages; rankings; one web image. */
@RunWith(RobolectricTestRunner.class)
public class ForumPostTest {

    /**
     * Queried directly through stub.server() to see which replies, favourites and flowers the app
     * posted.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static final String PHONE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen opened by start, destroyed in order by tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Clearing the shared session means a test that doesn't log in runs as a visitor, whatever
        // an earlier test left behind.
        HttpSessionManager.getInstance().clearSession();
        AppConfig.getInstance(app).setShoujiSite(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        // Drains the main looper so that work the screen posted during setup has run before the
        // test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private void logIn() throws Exception {
        LoginWithoutRegisterActivity login = start(LoginWithoutRegisterActivity.class, null);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(PHONE);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        // Resets ClickUtils' click time before the tap, as every login tap in these tests does.
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        // Login answers asynchronously; tests go on only once the config reports a member.
        await(() -> AppConfig.getInstance(app).isLoggedIn());
    }

    /** A post of site 1 by another member (华为手机装机速度慢怎么办, by 装机小张). */
    private Alliance.Post post() {
        return stub.server().forumPosts.post(1, 5003);
    }

    private Intent open(Alliance.Post p, boolean withFid) {
        // Builds the intent the bridge would pass: a thread URL from fid and pid, a board title
        // and the pid, plus fid only when withFid is set, so a test can also act like an opener
        // that has no board id.
        Intent intent = new Intent(app, ForumReplyActivity.class).putExtra("extra url", "http://phoneforum.example/m/thread.php?fid="
                + p.fid + "&pid=" + p.pid).putExtra("extra title", "手机技术交流").putExtra("extra pid", p.pid);
        return withFid ? intent.putExtra("extra fid", p.fid) : intent;
    }

    private static WebView page(Activity screen) {
        return ((PullToRefreshWebView) screen.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String html(String url) throws Exception {
        // Fetches the page the stub serves, through the app's route and proxy, so a test can check
        // the HTML that the WebView would show.
        try (InputStream in = new URL(ServerRoute.url(url)).openConnection(ServerRoute.proxy()).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private List<ForumPosts.Reply> replies() {
        return stub.server().forumPosts.replies(PHONE);
    }

    @Test
    public void openPostWithTokenAndOnlyTheAuthor() throws Exception {
        logIn();
        Alliance.Post p = post();
        ForumReplyActivity screen = start(ForumReplyActivity.class, open(p, true));
        String url = "http://phoneforum.example/m/thread.php?fid=" + p.fid + "&pid=" + p.pid;
        assertEquals("手机技术交流", text(screen, R.id.tv_lianmeng_chaguan));
        assertEquals(url, shadowOf(page(screen)).getLastLoadedUrl());
        // Only checked to be non-empty, since the token depends on the device.
        assertTrue(shadowOf(page(screen)).getLastAdditionalHttpHeaders().get("token").length() > 0);
        assertTrue(screen.findViewById(R.id.rl_forum_bottom).isShown());
        screen.findViewById(R.id.tv_host).performClick();
        // The author button reloads the thread with showAuthor=1 appended and changes its own
        // label.
        assertEquals(url + "&showAuthor=1", shadowOf(page(screen)).getLastLoadedUrl());
        assertEquals(screen.getString(R.string.article_owner), text(screen, R.id.tv_host));
    }

    @Test
    public void replyWithEmojiThenEmptyRefusedThenChildReply() throws Exception {
        logIn();
        Alliance.Post p = post();
        // opened without a board id (as a push may): the reply still goes to the current site
        ForumReplyActivity screen = start(ForumReplyActivity.class, open(p, false));
        screen.findViewById(R.id.et_reply).performClick();
        EditText edit = (EditText) screen.findViewById(R.id.et_edit_reply);
        edit.setText("好帖");
        ((android.widget.CheckBox) screen.findViewById(R.id.cb_face)).setChecked(true);
        // Checking the face box shows the emoji grid in a popup; the test moves the clock 300 ms
        // on before reading it, and item 0 appends its code to the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AdapterView<?> grid = (AdapterView<?>) shadowOf(app).getLatestPopupWindow().getContentView();
        grid.performItemClick(null, 0, 0);
        assertEquals("好帖[微笑]", edit.getText().toString());
        // The post's reply count before sending: the server raises it by one, so n becomes n+1,
        // and the page reloads once after the reply.
        int replies = p.replies;
        screen.findViewById(R.id.iv_publish).performClick();
        await(() -> shadowOf(page(screen)).getReloadInvocations() == 1);
        assertEquals("好帖[微笑]", replies().get(0).content);
        assertEquals(replies + 1, p.replies);
        // The reloaded thread's HTML contains the new reply.
        assertTrue(html(shadowOf(page(screen)).getLastLoadedUrl()).contains("好帖[微笑]"));

        screen.findViewById(R.id.et_reply).performClick();
        screen.findViewById(R.id.iv_publish).performClick();
        await(() -> "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The empty send is refused with a toast and stores nothing, so there is still one reply.
        assertEquals(1, replies().size());

        int rid = replies().get(0).id;
        // A child reply carries the parent reply's rid, the name used in the hint, and the child
        // flag.
        Intent child = open(p, true).putExtra("extra rid", rid).putExtra("extra child name", "联盟小明").putExtra("extra ischildReply", true);
        ForumReplyActivity childScreen = start(ForumReplyActivity.class, child);
        EditText childEdit = (EditText) childScreen.findViewById(R.id.et_edit_reply);
        assertEquals("回复联盟小明：", childEdit.getHint().toString());
        // In child-reply mode the favourite button is hidden.
        assertFalse(childScreen.findViewById(R.id.tv_collection).isShown());
        childEdit.setText("同意");
        childScreen.findViewById(R.id.iv_publish).performClick();
        await(() -> replies().size() == 2);
        // The child reply is stored with the parent reply's id as its rid.
        assertEquals(rid, replies().get(1).rid);
        assertEquals("同意", replies().get(1).content);
    }

    @Test
    public void favouriteOnThenOff() throws Exception {
        logIn();
        Alliance.Post p = post();
        // Favourite state 0 starts the post as not favourited; each tap toggles it on the server,
        // and the label follows once the answer arrives.
        ForumReplyActivity screen = start(ForumReplyActivity.class, open(p, true).putExtra("extra favorite", 0));
        screen.findViewById(R.id.tv_collection).performClick();
        await(() -> screen.getString(R.string.already_favorite).equals(text(screen, R.id.tv_collection)));
        assertEquals(1, stub.server().forumPosts.favourites(PHONE).size());
        screen.findViewById(R.id.tv_collection).performClick();
        await(() -> screen.getString(R.string.forum_favorite).equals(text(screen, R.id.tv_collection)));
        assertTrue(stub.server().forumPosts.favourites(PHONE).isEmpty());

        // the state the opener hands over shows at once, and the button takes it back
        ForumReplyActivity again = start(ForumReplyActivity.class, open(p, true).putExtra("extra favorite", 1));
        // State 1 shows the favourited label at once, with no request.
        assertEquals(again.getString(R.string.already_favorite), text(again, R.id.tv_collection));
    }

    @Test
    public void flowerOnceThenRefused() throws Exception {
        logIn();
        Alliance.Post p = post();
        ForumReplyActivity screen = start(ForumReplyActivity.class, open(p, true));
        ImageView flower = (ImageView) screen.findViewById(R.id.iv_flower);
        flower.performClick();
        await(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stub.server().forumPosts.flowerCount(p));
        // The first flower succeeds and the icon switches to the sent drawable.
        assertEquals(R.drawable.forum_flower_send, shadowOf(flower.getDrawable()).getCreatedFromResId());
        flower.performClick();
        await(() -> "您已经送过花了".equals(ShadowToast.getTextOfLatestToast()));
        // A second flower is refused with a toast and the count stays at 1.
        assertEquals(1, stub.server().forumPosts.flowerCount(p));
    }

    @Test
    public void loggedOutShowsLoginPrompt() {
        ForumReplyActivity screen = start(ForumReplyActivity.class, open(post(), true));
        // A visitor gets no reply bar.
        assertFalse(screen.findViewById(R.id.rl_forum_bottom).isShown());
        screen.findViewById(R.id.rl_login).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login prompt starts the login screen for a result, with request code 150.
        assertEquals(150, login.requestCode);
    }

    @Test
    public void boardPageAndOaPageOpenAsTheBridgeAsks() throws Exception {
        Alliance.Post p = post();
        ForumReplyActivity screen = start(ForumReplyActivity.class, open(p, true));
        // The post screen's page registers its WebViewFragment as the interface; calling
        // openNewUrl with pid 0 from the test thread starts the board's detail screen.
        WebViewFragment bridge = (WebViewFragment) shadowOf(page(screen)).getJavascriptInterface("JsArticleInterface");
        String board = "http://phoneforum.example/m/forum.php?fid=" + p.fid;
        bridge.openNewUrl(board, "手机技术交流", 0, 0, p.fid, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), detail.getComponent().getClassName());
        ForumDetailActivity detailScreen = start(ForumDetailActivity.class, detail);
        assertEquals(board, shadowOf(page(detailScreen)).getLastLoadedUrl());
        // The stub's board page lists the post's title.
        assertTrue(html(board).contains(p.title));

        // The oa extra opens the screen at the given URL.
        Intent oa = new Intent(app, CityManagerOaActivity.class).putExtra("extra url", "http://oa.example/app/index").putExtra("oa", 1);
        CityManagerOaActivity oaScreen = start(CityManagerOaActivity.class, oa);
        assertEquals("http://oa.example/app/index", shadowOf(page(oaScreen)).getLastLoadedUrl());
        assertFalse(oaScreen.findViewById(R.id.tv_host).isShown());
        // On the OA screen the author and flower buttons are hidden.
        assertFalse(oaScreen.findViewById(R.id.iv_flower).isShown());
    }

    @Test
    public void rankingsThreeTabsInTheServersOrder() throws Exception {
        // Opened on tab 1, after which each of the three tabs is selected in turn.
        ForumFlowerActivity screen = start(ForumFlowerActivity.class, new Intent(app, ForumFlowerActivity.class)
                .putExtra("extra fid", 15).putExtra("tab", 1));
        assertEquals(3, screen.mTablist.size());
        for (int tab = 0; tab < 3; tab++) {
            screen.mPager.setCurrentItem(tab);
            ForumFlowerFragment list = screen.mTablist.get(tab).getFragment();
            // Each tab's list holds 5 entries once its answer is in.
            await(() -> list.adapter != null && list.adapter.getCount() == 5);
            for (int i = 1; i < 5; i++) {
                WeekFlowers a = (WeekFlowers) list.adapter.getItem(i - 1);
                WeekFlowers b = (WeekFlowers) list.adapter.getItem(i);
                // Tab 0 ranks by totals, tab 1 by days and tab 2 by exp, each in descending order;
                // order is 1-based, so the item at index i has order i+1.
                int[] values = tab == 0 ? new int[]{a.totals, b.totals} : tab == 1 ? new int[]{a.days, b.days} : new int[]{a.exp, b.exp};
                assertTrue(values[0] >= values[1]);
                assertEquals(i + 1, b.order);
            }
        }
        // a tab shown for the first time may load twice (on resume and on selection): both answers are in first
        StubServerRule.settle();
        ForumFlowerFragment last = screen.mTablist.get(2).getFragment();
        last.listView.setRefreshing();
        await(() -> last.notifyView.getVisibility() == View.VISIBLE);
        TextView notice = last.notifyView.findViewById(R.id.notify_view_text);
        // A pull with no change in the data shows the up-to-date notice.
        assertEquals(screen.getString(R.string.isnewest), notice.getText().toString());
        // a member signs in: the next pull brings the changed list
        stub.server().alliance.member("13800000006").signDates.put(1, LocalDate.now().toString());
        StubServerRule.settle();
        last.listView.setRefreshing();
        await(() -> screen.getString(R.string.ss_pattern_update).equals(notice.getText().toString()));
    }

    @Test
    public void webImageLoadsIntoTheZoomableView() throws Exception {
        ForumImageActivity screen = start(ForumImageActivity.class,
                new Intent(app, ForumImageActivity.class).putExtra("url", "http://phoneforum.example/m/pic?pid=5002"));
        ImageView image = (ImageView) screen.findViewById(R.id.iv_forum_image);
        // The image arrives asynchronously from the stub, so the test waits for a drawable.
        await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
