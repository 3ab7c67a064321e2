/*
 * Runs the app from the splash screen through login to MainActivity, as a logged-in member and as
 * a visitor, with StubServerRule serving the data. splashToLogin and next chain the started
 * intents into live activities, asserting the expected class at each step. tab clicks a bottom tab
 * and waits until some shown text contains the expected string. splashToLogin and shows are static
 * so other tests can reuse them.
 */
package com.fennefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.module.guide.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.zendevan.ClickUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServerRule;

/** The alliance app from its launcher: splash, login screen, the main screen's five tabs as member and visitor. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Only the MainActivity built by next is kept, so tearDown can take it through pause, stop and
     * destroy.
     */
    private ActivityController<MainActivity> controller;

    /** The main screen goes, so its event subscriptions end with the test. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The splash, then the login screen it opens. */
    static LoginWithoutRegisterActivity splashToLogin() {
        // Advancing the looper 4 seconds must leave the splash finishing, with the login screen as
        // the next intent it started.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(welcome.isFinishing());
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginWithoutRegisterActivity.class, login).setup().get();
    }

    MainActivity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the login step started anything other than MainActivity.
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        return controller.get();
    }

    static boolean shows(View view, String text) {
        // The first shown TextView whose text contains the string ends the search. An empty string
        // matches any shown TextView, so passing it only waits for the tab to show something.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void tab(MainActivity main, int id, String text) throws Exception {
        main.findViewById(id).performClick();
        // Runs the click's queued work before polling, so the tab switch has happened before the
        // text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        await(() -> shows(root, text));
    }

    @Test
    public void memberLogsInAndOpensEachTab() throws Exception {
        LoginWithoutRegisterActivity login = splashToLogin();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText("13800000001");
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        MainActivity main = next(login);
        // A login with an account gives a member main screen, not a visitor one.
        assertFalse(main.isVisitor);
        tab(main, R.id.rb_home, "联盟小明");
        tab(main, R.id.rb_forum, "小米手机刷机后无法开机的");
        // The popularize tab shows a web page, so instead of a text check its URL is compared
        // below.
        tab(main, R.id.rb_popularize, "");
        WebView page = ((PullToRefreshWebView) main.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
        // The page's last loaded URL must be the logged-in alliance address.
        assertEquals(ApiUrls.ALLIANCE_LOGGED_IN_URL, shadowOf(page).getLastLoadedUrl());
        tab(main, R.id.rb_gift, "10元话费");
        tab(main, R.id.rb_person, "中级推广员");
        // five seconds after the start the update check: the server's version is not newer, nothing downloads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StubServerRule.settle();
        // No service was started after the 5 seconds, so no download began.
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
    }

    @Test
    public void visitorBrowsesAndBackTwiceExits() throws Exception {
        LoginWithoutRegisterActivity login = splashToLogin();
        login.findViewById(com.zendevan.R.id.btn_no_login_to_see).performClick();
        MainActivity main = next(login);
        assertTrue(main.isVisitor);
        tab(main, R.id.rb_home, "【公告】联盟专区发帖规范");
        // The first back press only shows the exit hint and keeps the screen; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
