/*
 * Robolectric tests of the Flutter host's MainActivity under AppContext, with StubServerRule
 * answering the network calls. Each test drives the activity through its lifecycle, Dart channel
 * calls or permission callbacks, then checks preferences, cookies, started activities, toasts and
 * SDK state. signIn gets real login cookies, start idles the main looper so that posted work has
 * finished, and startedActivity pops one started intent from the application per call.
 */
package com.elrevan.flutter_wangpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.elrevan.flutter_wangpai.util.AppUtils;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.statistic2345.WlbConfigure;
import com.umeng.commonsdk.UMConfigure;
import com.zendevan.CookieHelper;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.test.LoginWithoutRegisterActivity;
import com.zendevan.test.PwdResetActivity;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import dart.DartSide;
import io.flutter.embedding.engine.dart.DartExecutor;
import stubserver.StubServerRule;

/** The Flutter host: MainActivity under its own Application, the Dart side played by DartSide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class FlutterHostTest {

    /**
     * Public and annotated with Rule, so JUnit runs it around each test.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences file, whose appversion, I, passid, phone and is_update_cookie keys
     * these tests seed and check.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * setup runs create, start, postCreate, resume and visible; idling the main looper afterwards
     * runs the tasks the host posted during them, so the checks see their effects.
     */
    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** A login cookie (I=...) of a seeded account, from the sign-in stand-in. */
    private static String signIn(String phone) throws Exception {
        // A one-element array lets the anonymous callback hand the cookie out, and await holds
        // this thread until the callback has set it.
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

    private String startedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Gives null when nothing was started since the last pop; otherwise the class name. Each
        // call consumes one intent, so consecutive checks see only newer starts.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startRegistersPluginsAndBridgesAndSavesTheAppVersionCookieOncePerInstall() {
        ActivityController<MainActivity> host = start();
        // The static isActive flag shows the host is live after start.
        assertTrue(MainActivity.isActive);
        DartExecutor dart = host.get().getFlutterEngine().getDartExecutor();
        // Every listed channel, the plugins' channels and the host's own bridge channels, must
        // have a handler on the engine's Dart executor after start.
        for (String channel : new String[]{"flutter2345_bindwx", "flutter2345_env_switch", "flutter2345_face",
                "flutter2345_push", "flutter2345_push_event", "flutter2345_share", "flutter2345_statistics",
                "flutter2345proxy", "init_sdk", "shouji2345.wangpai/UserBridge_method",
                "shouji2345.wangpai/UserBridge_event", "shouji2345.wangpai/ApkBridge_method",
                "shouji2345.wangpai/ApkBridge_event"}) {
            assertTrue(channel, dart.hasPlatformHandler(channel));
        }
        // A first start writes the version 494 three times: as a string preference, into the
        // WebView cookie for the login domain, and as the int is_update in update_cookie_file.
        assertEquals("494", prefs.getString("appversion", null));
        assertTrue(CookieManager.getInstance().getCookie("https://login.example").contains("appversion=494"));
        assertEquals(494, app.getSharedPreferences("update_cookie_file", 0).getInt("is_update", 0));

        // The stored value is changed before a second start. It is still changed afterwards,
        // because is_update already holds 494, whereas a rewrite would have brought back 494.
        prefs.edit().putString("appversion", "changed").commit();
        host.pause().stop().destroy();
        // Tearing the activity down must clear isActive.
        assertFalse(MainActivity.isActive);
        start();
        assertEquals("changed", prefs.getString("appversion", null));
    }

    @Test
    public void resumeLogsInAgainWhenTheDateIsOldOrTheSessionEmptyAndBindsForPasswordReset() throws Exception {
        // Uses the host's own date format, so it compares directly with the stored
        // is_update_cookie.
        String today = AppUtils.formatDate(new Date());
        // a stored session of another day: checked with the user centre, its account stored, the date today
        prefs.edit().putString("I", signIn("13800000001").substring(2)).putString("is_update_cookie", "2000-01-01").commit();
        start();
        // The check with the user centre answers asynchronously, so the test waits for passid
        // before reading the account and the date.
        await(() -> !prefs.getString("passid", "").isEmpty());
        assertEquals("10001", prefs.getString("passid", ""));
        assertEquals("13800000001", prefs.getString("phone", ""));
        assertEquals(today, prefs.getString("is_update_cookie", ""));
        // A session that checks out starts no activity.
        assertNull(startedActivity());

        // today's date but no session: the login page
        prefs.edit().putString("I", "").commit();
        start();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), startedActivity());

        // a session the user centre no longer knows: cleared, then the login page
        prefs.edit().putString("I", "gone").putString("is_update_cookie", "2000-01-01").commit();
        start();
        await(() -> prefs.getString("I", "").isEmpty());
        // The default x shows that passid was written as an empty string, not merely left absent.
        assertEquals("", prefs.getString("passid", "x"));
        assertEquals(LoginWithoutRegisterActivity.class.getName(), startedActivity());

        // a password reset screen in the stack and no user id: the user centre's login is bound to the host
        prefs.edit().putString("I", "s").putString("is_update_cookie", today).commit();
        // Stores a second account's cookie under Cookie; the expected passid 10002 then shows that
        // the bound login used that account.
        CookieHelper.put(app, "Cookie", signIn("13800000002"));
        // The reset screen stays alive while the host starts, and it is destroyed only after the
        // check.
        ActivityController<PwdResetActivity> reset = Robolectric.buildActivity(PwdResetActivity.class).setup();
        start();
        await(() -> !prefs.getString("passid", "").isEmpty());
        assertEquals("10002", prefs.getString("passid", ""));
        reset.destroy();
    }

    @Test
    public void deniedPermissionOfRequestOneShowsTheToast() {
        MainActivity host = start().get();
        String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // The toast follows only request code 1 with at least one denied permission: code 1 with
        // both granted and code 2 with both denied show nothing.
        host.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowToast.getLatestToast());
        host.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请开启相机或者存储权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initSdkInitialisesTheSdksAndAnswersTheAndroidVersion() {
        DartSide dart = new DartSide(start().get().getFlutterEngine());
        // initSdk answers success with "Android" plus the release. The checks that follow show
        // each SDK set up with the application context and its configured key.
        DartSide.Reply reply = dart.invoke("init_sdk", "initSdk", null);
        assertEquals("success", reply.kind);
        assertEquals("Android " + Build.VERSION.RELEASE, reply.value);
        assertEquals("empty", WlbConfigure.getMainChannel());
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.getAppKey());
        assertTrue(UMConfigure.isInitialized());
        assertEquals(app, UserCenterSDK.getInstance().getContext());
        assertEquals("YOUR_UPGRADE_APPKEY", UpgradeManager.getUpgradeConfig().getAppkey());
        assertEquals(app, com.galdetix.push.common.sdk.PushSdk.getInstance().getContext());
        // A method name that init_sdk does not know gets notImplemented, not an error.
        assertEquals("notImplemented", dart.invoke("init_sdk", "initSdks", null).kind);
    }

    @Test
    public void tappedPushOpensMainActivityWhenItIsNotActive() {
        ActivityController<MainActivity> host = start();
        // initSdk runs first, so that the push SDK is set up before the tap is delivered.
        new DartSide(host.get().getFlutterEngine()).invoke("init_sdk", "initSdk", null);
        NotificationMessage message = new NotificationMessage();
        message.msgId = "m1";
        message.notificationExtras = "{\"route\":\"/gift\"}";
        // With the host destroyed, isActive is false, which is the case where a tap must start
        // MainActivity. Clearing the started activities leaves only the intents that come from the
        // tap.
        host.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
        JPushInterface.deliverNotificationOpened(app, message);
        shadowOf(Looper.getMainLooper()).idle();
        // the push SDK's own screen takes the tap and hands it to the plugin's listener
        Intent tap = shadowOf(app).getNextStartedActivity();
        // Building the push SDK's activity with the tap intent plays the tap; idling then runs the
        // start that the listener posts.
        Robolectric.buildActivity(com.galdetix.pushlibrary.ui.MPushActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The intent must carry FLAG_ACTIVITY_NEW_TASK, because no live MainActivity starts it.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
