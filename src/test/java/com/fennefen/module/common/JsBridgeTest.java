/*
 * Exercises the two JavaScript interfaces that the popularize tab's WebView registers, calling
 * their methods as the page would. open builds the main screen, as a visitor when the phone is
 * null, and takes both interface objects from the shadow WebView by name. js runs each call on its
 * own thread and then drains the main looper, so anything the interface posts to the UI thread has
 * already happened when the assertions run. Calls that need a member first start the login screen;
 * logInFirst completes that login so the same call can be repeated.
 */
package com.fennefen.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.module.common.js.JsArticleInterface;
import com.fennefen.module.common.js.JsToAppUtils;
import com.fennefen.module.forum.ForumDetailActivity;
import com.fennefen.module.forum.ForumFlowerActivity;
import com.fennefen.module.forum.ForumListActivity;
import com.fennefen.module.forum.ForumPublishActivity;
import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.gift.GiftDetailActivity;
import com.fennefen.module.person.PersonActivity;
import com.fennefen.module.person.packingbox.PackingBoxActivity;
import com.fennefen.module.person.setting.RemindSettingActivity;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.Alliance;

/** The JS bridge of the popularize tab's page: each call as the page makes it, on the WebView's bridge thread. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest extends WebScreens {

    /**
     * Set again by open at the start of each test.
     */
    private MainActivity main;
    private WebView page;
    private JsArticleInterface article;
    private JsToAppUtils app;

    private void open(String phone) throws Exception {
        main = main(phone, R.id.rb_popularize);
        page = page(main);
        // Looked up by the names the page uses to reach each interface.
        article = (JsArticleInterface) shadowOf(page).getJavascriptInterface("JsArticleInterface");
        app = (JsToAppUtils) shadowOf(page).getJavascriptInterface("JsToAppUtils");
    }

    /** A logged-out call opens the login screen; the member logs in there. */
    private void logInFirst() throws Exception {
        // next asserts that the last started screen was the login screen, so this must follow a
        // call that sent a visitor to log in.
        logIn(next(main, LoginWithoutRegisterActivity.class), "13800000001");
        // Login completes asynchronously; waiting on the config flag keeps the repeated call from
        // still seeing a visitor.
        await(() -> AppConfig.getInstance(main).isLoggedIn());
    }

    @Test
    public void openNewUrlOpensReplyPersonOrDetailScreenByPid() throws Exception {
        open(null);
        Alliance.Post post = stub.server().alliance.posts.get(1);
        String link = "http://phoneforum.example/m/thread.php?fid=" + post.fid + "&pid=" + post.pid;
        // With a post's real pid, openNewUrl opens the reply screen and passes the url, title, pid
        // and fid through unchanged.
        js(() -> article.openNewUrl(link, post.title, 0, 0, post.fid, post.pid));
        Intent reply = next(main, ForumReplyActivity.class);
        assertEquals(link, reply.getStringExtra(ForumReplyActivity.EXTRA_NAME_URL));
        assertEquals(post.title, reply.getStringExtra(ForumReplyActivity.EXTRA_NAME_TITLE));
        assertEquals(post.pid, reply.getIntExtra(ForumReplyActivity.EXTRA_NAME_PID, 0));
        assertEquals(post.fid, reply.getIntExtra(ForumReplyActivity.EXTRA_NAME_FID, 0));
        // pid -1 opens the person screen, titled with the second argument.
        js(() -> article.openNewUrl("http://shouji.portal.example/appv3/sign/index", "签到", 0, 0, 0, -1));
        assertEquals("签到", next(main, PersonActivity.class).getStringExtra("extra title"));
        // pid 0 opens the board's detail screen, keyed by fid.
        js(() -> article.openNewUrl(link, post.title, 0, 0, post.fid, 0));
        assertEquals(post.fid, next(main, ForumDetailActivity.class).getIntExtra("extra fid", 0));
    }

    @Test
    public void openForumListActivityOpensTheBoard() throws Exception {
        open(null);
        // Board id 23 and type 2 reach the list screen unchanged as extras.
        js(() -> article.openForumListActivity(23, 2));
        Intent list = next(main, ForumListActivity.class);
        assertEquals(23, list.getIntExtra(ForumListActivity.FID, 0));
        assertEquals(2, list.getIntExtra("type", 0));
    }

    @Test
    public void openPublishActivityAsksVisitorsToLogInFirst() throws Exception {
        open(null);
        js(() -> article.openPublishActivity(15));
        logInFirst();
        // The first call only sent the visitor to log in; after login the same call opens the
        // publish screen for board 15.
        js(() -> article.openPublishActivity(15));
        assertEquals(15, next(main, ForumPublishActivity.class).getIntExtra("extra fid", -1));
    }

    @Test
    public void openGiftDetailActivityHandsTheGiftIdOn() throws Exception {
        open(null);
        js(() -> article.openGiftDetailActivity(22));
        assertEquals(22, next(main, GiftDetailActivity.class).getIntExtra(GiftDetailActivity.GIFT_ID_EXTRA, 0));
    }

    @Test
    public void openPackingBoxAsksVisitorsToLogInFirst() throws Exception {
        open(null);
        js(() -> article.openPackingBox());
        logInFirst();
        // As with publishing, the first call only led to login and the repeated call opens the
        // packing box.
        js(() -> article.openPackingBox());
        next(main, PackingBoxActivity.class);
    }

    @Test
    public void signPopWindowStoresTodaysSignDateOfTheSite() throws Exception {
        open("13800000001");
        js(() -> article.signPopWindow(0));
        // Argument 0 leaves the sign date unset.
        assertEquals("", BoxBindUtils.getString("alliance_sign_date", ""));
        js(() -> article.signPopWindow(1));
        // Argument 1 stores today's ISO date under a key chosen by the current site: the alliance
        // key while the shouji site is on.
        assertEquals(LocalDate.now().toString(), BoxBindUtils.getString("alliance_sign_date", ""));
        AppConfig.getInstance(main).setShoujiSite(false);
        js(() -> article.signPopWindow(1));
        // With the shouji site switched off, the same call stores the date under the jifen key
        // instead.
        assertEquals(LocalDate.now().toString(), BoxBindUtils.getString("jifen_sign_date", ""));
    }

    @Test
    public void logOutForgetsTheLoginAndReloadsTheTab() throws Exception {
        open("13800000001");
        // A member's tab loads the logged-in page; after logOut the tab falls back to the home
        // page and the login screen is started.
        assertEquals(ApiUrls.ALLIANCE_LOGGED_IN_URL, shadowOf(page).getLastLoadedUrl());
        js(() -> app.logOut());
        assertFalse(AppConfig.getInstance(main).isLoggedIn());
        next(main, LoginWithoutRegisterActivity.class);
        assertEquals(ApiUrls.ALLIANCE_HOME_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void openReplyInputOpensTheChildReplyOrLoginForResult() throws Exception {
        open(null);
        js(() -> article.openReplyInput("http://phoneforum.example/m/reply.php", "回复", 5002, 7, 9, "联盟小明"));
        // A visitor's reply call starts the login screen for a result, with request code 200.
        assertEquals(200, shadowOf(main).getNextStartedActivityForResult().requestCode);
        logInFirst();
        // After login the same arguments open the reply screen as a child reply: the third
        // argument becomes fid, the fourth pid, the fifth rid and the last the child name.
        js(() -> article.openReplyInput("http://phoneforum.example/m/reply.php", "回复", 5002, 7, 9, "联盟小明"));
        Intent reply = next(main, ForumReplyActivity.class);
        assertEquals(5002, reply.getIntExtra(ForumReplyActivity.EXTRA_NAME_FID, 0));
        assertEquals(7, reply.getIntExtra(ForumReplyActivity.EXTRA_NAME_PID, 0));
        assertEquals(9, reply.getIntExtra(ForumReplyActivity.EXTRA_NAME_RID, 0));
        assertEquals("联盟小明", reply.getStringExtra(ForumReplyActivity.EXTRA_NAME_CHILD_NAME));
        assertTrue(reply.getBooleanExtra(ForumReplyActivity.ISCHILDREPLY, false));
    }

    @Test
    public void openForumFlowerActivityOpensTheFlowerTab() throws Exception {
        open(null);
        js(() -> article.openForumFlowerActivity(23, 5));
        Intent flower = next(main, ForumFlowerActivity.class);
        assertEquals(23, flower.getIntExtra("extra fid", 0));
        // The second argument, 5, is not passed on: here the flower screen opens on tab 1.
        assertEquals(1, flower.getIntExtra("tab", 0));
    }

    @Test
    public void openRemindSettingOpensTheSettings() throws Exception {
        open(null);
        js(() -> app.openRemindSetting());
        next(main, RemindSettingActivity.class);
    }

    @Test
    public void popularizedPopWindowShowsThePagesTextOnTheUiThread() throws Exception {
        open(null);
        // The call comes from the bridge thread, but the dialog is shown on the main thread; js
        // idles the main looper, so the dialog is already showing when it is checked.
        js(() -> article.popularizedPopWindow("推广手机管家：安装到达每台得80积分"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("推广手机管家：安装到达每台得80积分", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void switchPersonFragmentShowsTheMemberTab() throws Exception {
        open(null);
        js(() -> app.switchPersonFragment());
        // a visitor gets the login screen and stays on the shown tab
        assertEquals(R.id.rb_popularize, main.mBottomFragment.getCheckedId());
        logInFirst();
        js(() -> app.switchPersonFragment());
        // After login the bottom bar switches to the person tab.
        assertEquals(R.id.rb_person, main.mBottomFragment.getCheckedId());
        // The fragments are swapped by showing and hiding, not by replacing, so the popularize
        // fragment still exists and is only hidden.
        assertTrue(main.getFragmentManager().findFragmentByTag("frag_person").isVisible());
        assertTrue(main.getFragmentManager().findFragmentByTag("frag_popularize").isHidden());
    }
}
