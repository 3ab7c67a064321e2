package com.fennefen.module.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.elrevan.R;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.zendevan.ClickUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServerRule;

/** The alliance app's web screens: the main screen on its popularize tab as a visitor or a member, and its page. */
abstract class WebScreens {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The screens go (their event subscriptions end with the test); the site is the default one again. */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        AppConfig.getInstance(com.fennefen.AllianceApplication.appContext).setShoujiSite(true);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The started screen that comes next. */
    static Intent next(Activity from, Class<?> expected) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Logs a seed account (password abc123) in on the login screen the intent opens. */
    LoginWithoutRegisterActivity logIn(Intent login, String phone) {
        LoginWithoutRegisterActivity screen = start(LoginWithoutRegisterActivity.class, login);
        ((EditText) screen.findViewById(com.zendevan.R.id.et_login_account)).setText(phone);
        ((EditText) screen.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        ClickUtils.resetClickTime();
        screen.findViewById(com.zendevan.R.id.bt_login).performClick();
        return screen;
    }

    /** The main screen of a visitor (phone null) or of a seed account logged in on the login screen, on its tab. */
    MainActivity main(String phone, int tab) throws Exception {
        MainActivity main;
        if (phone == null) {
            main = start(MainActivity.class, new Intent().putExtra("isVisitor", true));
        } else {
            LoginWithoutRegisterActivity login = logIn(null, phone);
            main = start(MainActivity.class, next(login, MainActivity.class));
        }
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static WebView page(Activity screen) {
        return ((PullToRefreshWebView) screen.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
    }

    /** A page's call: on a thread of its own, as the WebView's JavaBridge thread makes it; then the main thread runs. */
    static void js(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
