/*
 * Runs MainActivity and its HomeFragment under Robolectric against the StubServerRule server.
 * freshConfig clears AppConfig's static instance before each test. tearDown destroys the
 * controller, withdraws any notice the test published and unregisters from EventBus, so no state
 * carries into the next test. login drives the user centre's screen through logIn and builds
 * MainActivity from the intent that screen starts, and loaded waits until the home tab's loading
 * layout is gone. The tests cover the cached then fresh header, the visitor banner with in-place
 * login, pull refresh, site switching with its ForumRefreshEvent, and the one-time guide.
 */
package com.fennefen.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.CommonUtils;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Alliance;
import stubserver.StubServerRule;

/** The home tab against the stand-in: header by login state, cache then network, pull refresh, site switch, guide. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Kept as a field so tearDown can take down whichever main screen a test leaves open,
     * including one rebuilt midway.
     */
    ActivityController<MainActivity> controller;
    /**
     * Set only by the refresh test; tearDown withdraws it so later tests see only the seeded
     * notices.
     */
    Alliance.Notice notice;
    /**
     * Collects ForumRefreshEvent deliveries once the site test registers this object.
     */
    private final List<ForumRefreshEvent> events = new ArrayList<>();

    /** AppConfig keeps the context it was first made with: give it this test's application. */
    @Before
    public void freshConfig() throws Exception {
        // Reflection nulls the private static field, so the next getInstance creates an AppConfig
        // bound to this test's application.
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
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 finds handlers by the onEvent method-name convention, and this variant is called
     * on the main thread.
     */
    public void onEventMainThread(ForumRefreshEvent event) {
        events.add(event);
    }

    /** A seeded member logs in on the user centre's login screen; the main screen it opens. */
    static ActivityController<MainActivity> login(String phone) throws Exception {
        LoginWithoutRegisterActivity login = logIn(null, phone);
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the started intent once it appears. An array is
        // used because a lambda can only capture effectively final locals.
        await(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup();
    }

    static LoginWithoutRegisterActivity logIn(Intent intent, String phone) {
        LoginWithoutRegisterActivity login = Robolectric.buildActivity(LoginWithoutRegisterActivity.class, intent).setup().get();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(phone);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        return login;
    }

    static HomeFragment home(MainActivity main) {
        // Returns the first HomeFragment attached to the activity, or null if none is attached.
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        return null;
    }

    static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        // A missing view gives "" rather than throwing, so awaits can keep polling while the
        // layout changes.
        return view == null ? "" : view.getText().toString();
    }

    /** Waits until the home tab shows its data (the loading view is gone). */
    static void loaded(MainActivity main) throws Exception {
        await(() -> main.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
    }

    @Test
    public void memberSeesCacheThenOwnHeaderVisitorSeesBanner() throws Exception {
        // The cache is seeded with an older header before login, so the first render must come
        // from it.
        AppConfig.saveCache(RuntimeEnvironment.getApplication(), "key_alliance_info",
                "{\"data\":{\"channel\":1,\"baseInfo\":{\"type\":1,\"nickname\":\"上次的昵称\"},\"scoreInfo\":{\"yesterdayScore\":7}}}");
        MainActivity main;
        // The cached nickname is checked while this thread holds the monitor of the server's
        // alliance object. Any server code that synchronizes on that object waits, so the fresh
        // header cannot replace the cached one before this check.
        synchronized (stub.server().alliance) {
            controller = login("13800000001");
            main = controller.get();
            assertEquals("上次的昵称", text(main, R.id.home_nick_name));
        }
        // Once the lock is released, the network header replaces the cached nickname and the score
        // follows.
        await(() -> text(main, R.id.home_nick_name).equals("联盟小明"));
        assertEquals("1280", text(main, R.id.home_score));
        assertFalse(main.findViewById(R.id.iv_logout_banner).isShown());

        CommonUtils.clearLoginInfo();
        // the main screen clears the cache the home tab saved
        assertEquals("", AppConfig.getCache(main, "key_alliance_info"));
        controller.pause().stop().destroy();
        // Built with no login intent, so this screen opens as a visitor's.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity visitor = controller.get();
        loaded(visitor);
        assertTrue(visitor.findViewById(R.id.iv_logout_banner).isShown());
        assertFalse(visitor.findViewById(R.id.ll_login_user_info).isShown());
        visitor.findViewById(R.id.iv_logout_banner).performClick();
        // The banner starts the login screen through the application, so the intent is read from
        // the application's shadow rather than the activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), login.getComponent().getClassName());
        // logged in there, the open main screen follows: own header, feedback icon, no login-tip bar
        logIn(login, "13800000001");
        // The visitor's screen, still open, must update in place to the member's header and
        // feedback icon.
        await(() -> text(visitor, R.id.home_nick_name).equals("联盟小明") && visitor.findViewById(R.id.home_feedback).isShown());
        assertFalse(visitor.findViewById(R.id.iv_logout_banner).isShown());
        assertFalse(visitor.findViewById(R.id.rl_login).isShown());
    }

    @Test
    public void pullToRefreshReloadsAndShowsUpdated() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        loaded(main);
        // The notice is published only after the first load, so only the refresh can bring it in.
        notice = stub.server().alliance.notice(1, "giftHome", "礼品库上新了", null, null);
        // setRefreshing starts the pull-refresh load. Once it completes, the new notice and the
        // update text are shown and the list has stopped refreshing.
        home(main).listView.setRefreshing();
        await(() -> text(main, R.id.home_notice).equals("礼品库上新了"));
        assertEquals(main.getString(R.string.ss_pattern_update), text(main, R.id.notify_view_text));
        assertTrue(main.findViewById(R.id.notify_view_text).isShown());
        assertFalse(home(main).listView.isRefreshing());
    }

    @Test
    public void pointsMemberLandsOnPointsSiteAndSwitchesToPhoneSite() throws Exception {
        controller = login("13800000002");
        MainActivity main = controller.get();
        // never picked a site: the phone site sends the points-site member to the points site
        await(() -> text(main, R.id.home_notice).equals("【公告】联盟茶馆版规")
                && AppConfig.getInstance(main).getUserId() != null && !AppConfig.getInstance(main).getUserId().isEmpty());
        // The points-site button is checked while the nickname stays the member's.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_pc)).isChecked());
        assertEquals("积分小红", text(main, R.id.home_nick_name));

        // Registering only now means the single expected event comes from the phone-site tap.
        EventBus.getDefault().register(this);
        main.findViewById(R.id.rb_phone).performClick();
        assertEquals(1, events.size());
        // The static isShoujiSite flag turns true as soon as the phone site is picked.
        assertTrue(AppConfig.isShoujiSite);
        // the pick is kept for the user, so the phone site now answers with its own data
        await(() -> text(main, R.id.home_notice).equals("本月推广积分到账时间说明"));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_phone)).isChecked());
        assertEquals("积分小红", text(main, R.id.home_nick_name));
    }

    @Test
    public void firstRunGuideShowsOnce() throws Exception {
        controller = login("13800000003");
        loaded(controller.get());
        // Idling 200 ms of looper time lets the delayed guide dialog show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The shown flag is stored at once, which is what stops a second showing.
        assertTrue(BoxBindUtils.getBoolean("is_home_guide", false));
        ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(guide.isShowing());

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        loaded(controller.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A rebuilt screen opens no new dialog, so the latest dialog is still the first guide.
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }
}
