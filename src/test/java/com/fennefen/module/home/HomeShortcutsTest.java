/*
 * Drives the home tab of MainActivity under Robolectric against the StubServerRule server and
 * checks where each header shortcut and the notice line lead. A test either signs a member in
 * through member(), which waits for the nickname as the sign that the home data arrived, or opens
 * the app as a visitor with a freshly published notice through visitorWithNotice(). click() taps a
 * view, asserts which screen was started and returns that intent so the test can check its extras.
 * freshConfig() and tearDown() undo the state a test leaves behind: the AppConfig singleton, the
 * published notice and the first member's sign dates.
 */
package com.fennefen.module.home;

import static com.fennefen.module.home.HomeFragmentTest.home;
import static com.fennefen.module.home.HomeFragmentTest.login;
import static com.fennefen.module.home.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.elrevan.R;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.gift.GiftDetailActivity;
import com.fennefen.module.person.PersonActivity;
import com.fennefen.module.person.personInfo.PersonInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

import stubserver.Alliance;
import stubserver.StubServerRule;

/** The home header's shortcuts: the screen each opens and its extras, a case per branch. */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set by member() or visitorWithNotice(); tearDown() destroys the activity only when it was
     * built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Only visitorWithNotice() and the forum test set it, so tearDown() withdraws it from the
     * server and the next test's home tab does not show it.
     */
    private Alliance.Notice notice;

    @Before
    public void freshConfig() throws Exception {
        // AppConfig keeps its instance in a private static field that would outlive a single test
        // in this JVM; clearing it by reflection means no config held by an earlier test carries
        // over.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (notice != null) {
            stub.server().alliance.withdraw(notice);
        }
        // The sign test records a sign date for this member on the server; clearing the dates
        // after each test makes the next one start with the button unsigned.
        stub.server().alliance.member("13800000001").signDates.clear();
    }

    private void member(String phone) throws Exception {
        controller = login(phone);
        main = controller.get();
        // An empty nickname means the member data has not arrived yet; waiting on it keeps the
        // tests from clicking shortcuts before the header is filled.
        await(() -> !text(main, R.id.home_nick_name).isEmpty());
    }

    /** A visitor's home tab showing a notice of this type just published. */
    private void visitorWithNotice(String openType, String title, String url, String[] strings, int... nums) throws Exception {
        // The notice is published before the activity is built so the home tab's first load
        // already includes it.
        notice = stub.server().alliance.notice(1, openType, title, url, strings, nums);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // A visitor has no nickname to wait on, so the notice title appearing is the sign that the
        // home request finished.
        await(() -> text(main, R.id.home_notice).equals(title));
    }

    private Intent click(int id, Class<?> screen) {
        main.findViewById(id).performClick();
        // Robolectric's getNextStartedActivity consumes the most recent started intent, so each
        // call sees a new start, and a click that started nothing yields null and fails the next
        // line.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void signOpensSignPageAndTheSignShowsBack() throws Exception {
        member("13800000001");
        assertEquals(main.getString(R.string.home_not_sign), text(main, R.id.btn_sign));
        Intent sign = click(R.id.btn_sign, PersonActivity.class);
        assertEquals(PersonActivity.HOME_SIGN, sign.getIntExtra("type", -1));
        assertEquals("http://shouji.portal.example/appv3/sign/index", sign.getStringExtra("extra url"));
        // the sign page's form signs the member in, then the home tab comes back
        boolean[] done = {false};
        // The request is derived from the extra by swapping its last path segment, so the test
        // posts to sign/do without loading the page.
        HttpManager.getInstance().post(sign.getStringExtra("extra url").replace("sign/index", "sign/do"), null, new HttpCallback<String>(String.class) {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        // Pausing and resuming stands for coming back from the sign page; the test then waits for
        // the button to pick up the new sign state.
        controller.pause().resume();
        await(() -> text(main, R.id.btn_sign).equals(main.getString(R.string.home_signed)));
        // The locally stored date is compared with LocalDate.toString(), the ISO year-month-day
        // form.
        assertEquals(LocalDate.now().toString(), BoxBindUtils.getString("alliance_sign_date", ""));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same click must start nothing and only show the
        // network_disabled toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.btn_sign).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.network_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void explainOpensTheHelpPage() throws Exception {
        member("13800000001");
        Intent explain = click(R.id.ll_home_explain, PersonActivity.class);
        assertEquals(PersonActivity.HOME_EXPC_SCORE, explain.getIntExtra("type", -1));
        assertEquals("http://help.example/app/help/detail?id=508", explain.getStringExtra("extra url"));
    }

    @Test
    public void nicknameOpensPersonInfo() throws Exception {
        member("13800000001");
        click(R.id.rl_nick_name, PersonInfoActivity.class);
    }

    @Test
    public void detailOfTypeOneOpensScoreDetail() throws Exception {
        member("13800000001");
        Intent detail = click(R.id.rl_detail, PersonActivity.class);
        assertEquals(PersonActivity.TYPE_SCORE, detail.getIntExtra("type", -1));
        assertEquals("http://shouji.portal.example/appv3/score/detail", detail.getStringExtra("extra url"));
    }

    @Test
    public void detailOfTypeTwoOpensKaDetail() throws Exception {
        // A second member whose detail row carries TYPE_KA_DETAIL instead of TYPE_SCORE; only the
        // type extra differs from the previous test's checks.
        member("13800000006");
        Intent detail = click(R.id.rl_detail, PersonActivity.class);
        assertEquals(PersonActivity.TYPE_KA_DETAIL, detail.getIntExtra("type", -1));
    }

    @Test
    public void cardUserOpensKaDetail() throws Exception {
        member("13800000003");
        // For this member the plain detail row is hidden and the score shows in its own text, so
        // the shortcut under test is rl_ka_detail.
        assertFalse(main.findViewById(R.id.rl_detail).isShown());
        assertEquals("120", text(main, R.id.home_score_android_install));
        Intent detail = click(R.id.rl_ka_detail, PersonActivity.class);
        assertEquals(PersonActivity.TYPE_KA_DETAIL, detail.getIntExtra("type", -1));
        assertEquals("http://shouji.portal.example/appv3/score/detail", detail.getStringExtra("extra url"));
    }

    @Test
    public void urlNoticeOpensThePage() throws Exception {
        // A url notice passes its link and its title straight into PersonActivity's extras; no
        // strings or ints are needed.
        visitorWithNotice("url", "积分规则调整", "http://help.example/app/help/detail?id=600", null);
        Intent page = click(R.id.home_notice, PersonActivity.class);
        assertEquals("http://help.example/app/help/detail?id=600", page.getStringExtra("extra url"));
        assertEquals("积分规则调整", page.getStringExtra("extra title"));
    }

    @Test
    public void forumNoticeOpensThePostOrToastsOnBadArgs() throws Exception {
        visitorWithNotice("forumDetail", "版主招募", "http://phoneforum.example/m/thread.php?fid=23&pid=5002",
                new String[]{"版主招募帖"}, 23, 5002, 1, 0);
        Intent post = click(R.id.home_notice, ForumReplyActivity.class);
        assertEquals("http://phoneforum.example/m/thread.php?fid=23&pid=5002", post.getStringExtra("extra url"));
        assertEquals("版主招募帖", post.getStringExtra("extra title"));
        assertEquals(23, post.getIntExtra("extra fid", 0));
        assertEquals(5002, post.getIntExtra("extra pid", 0));
        assertEquals(1, post.getIntExtra("extra favorite", 0));

        // The first notice is withdrawn before the second is published so the notice line switches
        // to the new title.
        stub.server().alliance.withdraw(notice);
        // Only one int is given this time, too few for the forum extras, so the click must start
        // nothing and toast network_error instead.
        notice = stub.server().alliance.notice(1, "forumDetail", "缺参数的帖子", "http://phoneforum.example/m/thread.php",
                new String[]{"x"}, 23);
        // Pull-to-refresh on the home list reloads the notice without rebuilding the activity.
        home(main).listView.setRefreshing();
        await(() -> text(main, R.id.home_notice).equals("缺参数的帖子"));
        main.findViewById(R.id.home_notice).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftNoticeOpensGiftDetail() throws Exception {
        // For giftDetail the single int becomes the gift id handed to GiftDetailActivity; no url
        // or strings are needed.
        visitorWithNotice("giftDetail", "头戴式耳机限量兑换", null, null, 25);
        Intent gift = click(R.id.home_notice, GiftDetailActivity.class);
        assertEquals(25, gift.getIntExtra(GiftDetailActivity.GIFT_ID_EXTRA, 0));
    }

    @Test
    public void giftHomeNoticeOpensGiftTab() throws Exception {
        visitorWithNotice("giftHome", "礼品库上新了", null, null);
        main.findViewById(R.id.home_notice).performClick();
        // giftHome starts no activity but checks MainActivity's gift radio button; the gift list
        // view may not exist until that tab's content is created, hence the null check in the
        // wait.
        assertEquals(R.id.rb_gift, main.getChecked());
        await(() -> main.findViewById(R.id.rl_gift_list) != null && main.findViewById(R.id.rl_gift_list).isShown());
    }

    @Test
    public void feedbackWithUnreadAnswersOpensQuestionsOnTop() throws Exception {
        member("13800000001");
        // The red dot shows the member has unread answers, the case in which the feedback shortcut
        // starts two screens.
        await(() -> main.findViewById(R.id.red_oval).getVisibility() == View.VISIBLE);
        // the latest start (on top) first
        click(R.id.home_feedback, MyQuestionsActivity.class);
        // QuestionHomeActivity was started before MyQuestionsActivity, so it is consumed second
        // and lies beneath it in the back stack.
        Intent questionHome = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionHomeActivity.class.getName(), questionHome.getComponent().getClassName());
    }
}
