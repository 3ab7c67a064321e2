/*
 * Robolectric tests that start MainActivity under AppContext and then play the Dart side through
 * DartSide. invoke sends a method call and returns a Reply whose kind is success, error or
 * notImplemented, and listen collects event-channel events into a list. Two shadows replace the
 * analytics and crash-report entry points and record each call in a static list, so the statistics
 * test can read what the plugin passed on. start clears the intents started during launch, and
 * value asserts success and unwraps the reply.
 */
package com.elrevan.flutter_wangpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.view.ViewGroup;

import com.galdetix.env.R;
import com.galdetix.env.framework.FragmentContainerActivity;
import com.statistic2345.PropEvent;
import com.statistic2345.WlbAppClient;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.WlbStatistic;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.test.LoginWithoutRegisterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dart.DartSide;
import stubserver.StubServerRule;

/** The Flutter host's ApkBridge and UserBridge and its statistics, env switch and proxy plugins, called by the Dart side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class,
        shadows = {HostBridgesAndPluginsTest.Umeng.class, HostBridgesAndPluginsTest.Bugly.class})
public class HostBridgesAndPluginsTest {

    // Method channel names of the host's two bridges and of the statistics and env switch plugins.
    private static final String APK = "shouji2345.wangpai/ApkBridge_method";
    private static final String USER = "shouji2345.wangpai/UserBridge_method";
    private static final String STATS = "flutter2345_statistics";
    private static final String ENV = "flutter2345_env_switch";

    /** Sees the events the real Umeng analytics jar is given. */
    @Implements(className = "com.umeng.analytics.MobclickAgent")
    public static class Umeng {
        /**
         * Static and never cleared here, so the checks read the last entries rather than the whole
         * list.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id) {
            events.add(id);
        }
    }

    /** Sees the exceptions posted to the real Bugly crash report. */
    @Implements(className = "com.tencent.bugly.crashreport.CrashReport")
    public static class Bugly {
        static final List<String> posted = new ArrayList<>();

        @Implementation
        protected static void postException(int category, String type, String message, String stack, Map<String, String> extra) {
            // Joins category, type, message and stack with |, and extra is dropped: 8, Flutter
            // Exception, boom, at main.dart:1 gives 8|Flutter Exception|boom|at main.dart:1.
            posted.add(category + "|" + type + "|" + message + "|" + stack);
        }
    }

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private DartSide start() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without this, the launch's own started intents would be popped by the dial and login
        // checks.
        shadowOf(app).clearNextStartedActivities();
        return new DartSide(host.getFlutterEngine());
    }

    private static Object value(DartSide.Reply reply) {
        // Any error or notImplemented reply fails the test here, before its value is used.
        assertEquals("success", reply.kind);
        return reply.value;
    }

    @Test
    public void apkBridgeDialsAndReadsTheChannel() throws Exception {
        DartSide dart = start();
        // With no dialer known to the shadow package manager, startDialPage answers false.
        assertEquals(false, value(dart.invoke(APK, "startDialPage", DartSide.map("phoneNum", "4000000000"))));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        // Registers a handler for ACTION_DIAL on tel:, so a dial intent now resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")), dialer);
        // Even with a dialer, an empty number answers false and starts nothing.
        assertEquals(false, value(dart.invoke(APK, "startDialPage", DartSide.map("phoneNum", ""))));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(true, value(dart.invoke(APK, "startDialPage", DartSide.map("phoneNum", "4000000000"))));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number becomes the tel: data, e.g. 4000000000 gives tel:4000000000.
        assertEquals("tel:4000000000", dial.getDataString());

        // Without a channel entry in the installed package, the channel is test.
        assertEquals("test", value(dart.invoke(APK, "getChannel", null)));
        File apk = new File(app.getCacheDir(), "channel.apk");
        // Writes a zip whose META-INF/channel entry holds huawei, and points sourceDir at it;
        // getChannel then answers that entry's text.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel"));
            zip.write("huawei".getBytes("UTF-8"));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("huawei", value(dart.invoke(APK, "getChannel", null)));
        assertEquals("notImplemented", dart.invoke(APK, "getChannels", null).kind);
    }

    @Test
    public void checkUpdateRepliesAndSendsOneWhenTheServerHasANewerVersionElseMinusOne() throws Exception {
        DartSide dart = start();
        dart.invoke("init_sdk", "initSdk", null);
        // An installed versionCode of 1 lies below the server's, so the first check finds an
        // update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        // Each check also sends its result on the ApkBridge event channel, and this list collects
        // those events.
        List<DartSide.Reply> events = dart.listen("shouji2345.wangpai/ApkBridge_event", null);

        DartSide.Reply newer = dart.invoke(APK, "checkUpdate", DartSide.map("userActive", true));
        // checkUpdate answers asynchronously, and the reply's kind stays null until the answer
        // arrives.
        await(() -> newer.kind != null);
        // 1 means an update, and the same 1 arrives as the first event.
        assertEquals(1, value(newer));
        assertEquals(1, events.get(0).value);

        // the installed version is the newest; a quiet check (userActive not a bool) asks too, the next quiet one is
        // held back by the interval and finishes without asking
        stub.server().upgradeCore.versionCode = 1;
        for (Object userActive : new Object[]{true, "yes", false}) {
            DartSide.Reply none = dart.invoke(APK, "checkUpdate", DartSide.map("userActive", userActive));
            await(() -> none.kind != null);
            assertEquals(-1, value(none));
        }
        // One event per check gives four in all. The server counted three queries, so the last
        // quiet check answered -1 without asking.
        assertEquals(4, events.size());
        assertEquals(-1, events.get(3).value);
        assertEquals(3, stub.server().upgradeCore.checks.get());
    }

    /** A login cookie (I=...) of a seeded account, from the sign-in stand-in. */
    private static String signIn(String phone) throws Exception {
        // The cookie leaves the callback through a one-element array, and await holds this thread
        // until it is set.
        final String[] cookie = new String[1];
        UserCenter2345Manager.getInstance().login(null, phone, "abc123", null, false).execute(new Response2345Callback() {
            @Override
            public void onResponse(Response2345 response) {
                cookie[0] = response.cookie;
            }
        });
        await(() -> cookie[0] != null);
        return cookie[0];
    }

    @Test
    public void userBridgeLogsInGivesTheUserAndLogsOut() throws Exception {
        DartSide dart = start();
        List<DartSide.Reply> events = dart.listen("shouji2345.wangpai/UserBridge_event", null);
        // Before any login, getUserInfo answers a map whose passid is empty.
        assertEquals("", ((Map<?, ?>) value(dart.invoke(USER, "getUserInfo", null))).get("passid"));

        // no session: the user centre's login page; signing in there reaches the host
        assertEquals(true, value(dart.invoke(USER, "login", null)));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), page.getComponent().getClassName());
        // Calling the SDK's sign-in callback with a real cookie plays a finished sign-in on the
        // login page; the host then sends the user as an event.
        UserCenterSDK.getInstance().getSigninCallback().onSignIn(null, signIn("13800000002"));
        await(() -> !events.isEmpty());
        assertEquals("10002", ((Map<?, ?>) events.get(0).value).get("passid"));
        Map<?, ?> user = (Map<?, ?>) value(dart.invoke(USER, "getUserInfo", null));
        assertEquals("10002", user.get("passid"));
        assertEquals("13800000002", user.get("phone"));
        // The user map carries exactly I, passid and phone.
        assertEquals(java.util.Set.of("I", "passid", "phone"), user.keySet());

        assertEquals(true, value(dart.invoke(USER, "logout", null)));
        assertEquals("", ((Map<?, ?>) events.get(events.size() - 1).value).get("I"));
        assertEquals("", ((Map<?, ?>) value(dart.invoke(USER, "getUserInfo", null))).get("passid"));
        assertEquals("notImplemented", dart.invoke(USER, "getUser", null).kind);
    }

    @Test
    public void statisticsReportsToTheStatisticsSdkUmengAndBugly() {
        DartSide dart = start();
        // Cast so the test can read back the client's events, pass id and open pages.
        WlbAppClient client = (WlbAppClient) WlbStatistic.getAppClient(app);
        // ANDROID_ID is set before getUID, and the 32-character uid must equal what WlbInfoUtils
        // computes for the app.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String uid = (String) value(dart.invoke(STATS, "getUID", null));
        assertEquals(32, uid.length());
        assertEquals(WlbInfoUtils.getWlbUid(app, ""), uid);

        // init passes channel and umengKey on to the analytics configuration.
        assertEquals(true, value(dart.invoke(STATS, "init", DartSide.map("channel", "c1", "debug", false, "umengKey", "uk"))));
        assertEquals("uk", com.umeng.commonsdk.UMConfigure.getAppKey());
        assertEquals("c1", com.umeng.commonsdk.UMConfigure.getChannel());

        int before = client.getEvents().size();
        // A plain string is used as the event id as it stands; a map gives its actionId as the id
        // and its other keys as props.
        assertEquals(true, value(dart.invoke(STATS, "onEvent", "tab_click")));
        assertEquals(true, value(dart.invoke(STATS, "onEvent", DartSide.map("actionId", "a", "pageName", "p",
                "position", "pos", "type", "type", "picId", "pic", "column1", "col1"))));
        assertEquals(true, value(dart.invoke(STATS, "onEvent", DartSide.map("actionId", "b", "pageName", "home"))));
        List<PropEvent> events = client.getEvents().subList(before, before + 3);
        assertEquals("tab_click", events.get(0).getId());
        assertEquals("a", events.get(1).getId());
        // The props keep the order pageName, position, type, picId, column1.
        assertEquals("{pageName=p, position=pos, type=type, picId=pic, column1=col1}", events.get(1).getProps().toString());
        // The analytics id joins actionId and the five props with #, using empty text for missing
        // ones: b with pageName home gives b#home####.
        assertEquals(List.of("tab_click", "a#p#pos#type#pic#col1", "b#home####"), Umeng.events.subList(Umeng.events.size() - 3, Umeng.events.size()));

        assertEquals(true, value(dart.invoke(STATS, "setPassId", DartSide.map("passId", "10001"))));
        assertEquals("10001", client.getPassId());
        assertEquals(true, value(dart.invoke(STATS, "onError", DartSide.map("message", "boom", "detail", "at main.dart:1"))));
        // onError posts with category 8 and type Flutter Exception, with the message and the
        // detail as the stack.
        assertEquals("8|Flutter Exception|boom|at main.dart:1", Bugly.posted.get(Bugly.posted.size() - 1));
        assertEquals(true, value(dart.invoke(STATS, "onPageStart", DartSide.map("pageName", "home"))));
        // onPageStart and onPageEnd open and close a page by its name.
        assertEquals(List.of("home"), client.getOpenPages());
        assertEquals(true, value(dart.invoke(STATS, "onPageEnd", DartSide.map("pageName", "home"))));
        assertEquals(List.of(), client.getOpenPages());
        assertEquals("notImplemented", dart.invoke(STATS, "onPageStop", null).kind);
    }

    @Test
    public void envSwitchRegistersAHostAndAnswersTheEnvironmentPickedOnTheSettingsScreen() {
        DartSide dart = start();
        assertEquals("", value(dart.invoke(ENV, "getSwitchHost", null)));
        // Without projectName, registerHost answers error -1 with a parameter-error message.
        DartSide.Reply missing = dart.invoke(ENV, "registerHost", DartSide.map("name", "积分商城"));
        assertEquals("error", missing.kind);
        assertEquals("-1", missing.code);
        assertEquals("参数错误", missing.message);
        // A complete registration answers an empty string, and no environment is picked yet.
        assertEquals("", value(dart.invoke(ENV, "registerHost", DartSide.map("name", "积分商城", "projectName", "mall"))));
        assertEquals("", value(dart.invoke(ENV, "getSwitchHost", null)));

        assertEquals("", value(dart.invoke(ENV, "openEnvSettings", null)));
        Intent settings = shadowOf(app).getNextStartedActivity();
        // Building the settings screen from the started intent shows one row per registered
        // project.
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, settings).setup().get();
        ViewGroup list = screen.findViewById(R.id.env_project_list);
        // Finds the row labelled name (projectName) and clicks its radio button tagged pre.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.env_project_name);
            if (name.getText().toString().equals("积分商城 (mall)")) {
                ((RadioGroup) list.getChildAt(i).findViewById(R.id.env_group)).findViewWithTag("pre").performClick();
            }
        }
        // The tag of the picked button is what getSwitchHost answers.
        assertEquals("pre", value(dart.invoke(ENV, "getSwitchHost", null)));
    }

    @Test
    public void proxyGivesTheUserAgentAndTheSystemProxy() {
        DartSide dart = start();
        String agent = (String) value(dart.invoke("flutter2345proxy", "getUserAgent", null));
        // The agent is the WebView default followed by " com.elrevan/"; the rest is not checked.
        assertTrue(agent, agent.startsWith(WebSettings.getDefaultUserAgent(app) + " com.elrevan/"));
        // With no proxy properties set, getSysProxy answers null.
        assertNull(value(dart.invoke("flutter2345proxy", "getSysProxy", null)));
        System.setProperty("http.proxyHost", "10.0.0.2");
        System.setProperty("http.proxyPort", "8888");
        try {
            // Joins http.proxyHost and http.proxyPort as host:port. The finally block clears both,
            // so later tests see no proxy.
            assertEquals("10.0.0.2:8888", value(dart.invoke("flutter2345proxy", "getSysProxy", null)));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals("notImplemented", dart.invoke("flutter2345proxy", "getProxy", null).kind);
    }
}
