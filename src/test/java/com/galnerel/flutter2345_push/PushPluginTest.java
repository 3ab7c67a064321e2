/*
 * Robolectric tests that drive the flutter2345_push plugin over Flutter method channels, through a
 * DartSide wrapper around the host activity's engine. setUp starts MainActivity afresh for each
 * test. push() then sends a call and drains the main looper, so the plugin's reply is filled
 * before the assertions read it. The tests cover the registration id before and after initSdk on
 * the init_sdk channel, a tapped notification reaching the event channel and the cache, alias
 * binding, and the notifications-off dialog. That dialog's showing is gated on an active-day count
 * kept in the plugin's preferences.
 */
package com.galnerel.flutter2345_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.elrevan.flutter_wangpai.AppContext;
import com.elrevan.flutter_wangpai.MainActivity;
import com.galdetix.pushlibrary.ui.MPushActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import dart.DartSide;
import stubserver.StubServerRule;

/** flutter2345_push on the push SDK (JPush stand-in under it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PushPluginTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity host;
    private DartSide dart;

    @Before
    public void startTheHost() {
        // the plugin's prefs file as a new process finds it
        PrefsHelper.INSTANCE.attachContext(app);
        // setup() drives the activity through create, start and resume, so getFlutterEngine() has
        // an engine to hand to DartSide.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(host.getFlutterEngine());
        // Work the host posted while starting runs now, before the first call a test makes.
        idle();
    }

    /**
     * Robolectric's main looper does not run posted tasks by itself; idle() runs every task due
     * now, which is how replies and events posted back to the main thread arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The reply's toString, as the assertions compare it, is the outcome followed by the value,
     * e.g. "success true", or "success " when the value is empty.
     */
    private DartSide.Reply push(String method, Object arguments) {
        DartSide.Reply reply = dart.invoke("flutter2345_push", method, arguments);
        idle();
        return reply;
    }

    @Test
    public void registerIdIsAnsweredOnceThePushSdkRegistered() {
        // Before initSdk the SDK has no registration, so the id comes back empty.
        assertEquals("success ", push("getRegisterId", null).toString());
        // initSdk goes on the separate init_sdk channel rather than through push(), and its reply
        // is not checked, so the looper is idled by hand.
        dart.invoke("init_sdk", "initSdk", null);
        idle();
        // After init the answer carries whatever id JPushInterface reports, and that id is fixed
        // at 20 characters.
        assertEquals("success " + JPushInterface.getRegistrationID(app), push("getRegisterId", null).toString());
        assertEquals(20, JPushInterface.getRegistrationID(app).length());
    }

    @Test
    public void tappedNotificationReachesTheEventStreamAndTheCacheUntilCleared() {
        dart.invoke("init_sdk", "initSdk", null);
        // Listening starts before the tap is delivered, so the event is not missed; the list gains
        // one reply per event sent.
        List<DartSide.Reply> events = dart.listen("flutter2345_push_event", null);
        NotificationMessage message = new NotificationMessage();
        message.msgId = "m7";
        message.notificationExtras = "{\"route\":\"/order\"}";
        JPushInterface.deliverNotificationOpened(app, message);
        idle();
        // The SDK's delivery starts an activity; building MPushActivity from that very intent runs
        // the code that handles the tap, and only after that do the extras reach the stream and
        // the cache.
        Robolectric.buildActivity(MPushActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        assertEquals("success {\"route\":\"/order\"}", events.get(0).toString());
        assertEquals("success {\"route\":\"/order\"}", push("getPushCache", null).toString());
        assertEquals("success true", push("clearPushCache", null).toString());
        assertEquals("success ", push("getPushCache", null).toString());
    }

    @Test
    public void aliasIsBoundAndUnbound() {
        dart.invoke("init_sdk", "initSdk", null);
        // Unbinding with nothing bound answers false rather than an error.
        assertEquals("success false", push("unBindPushAlias", null).toString());
        assertEquals("success true", push("bindPushAlias", "user-10001").toString());
        // an empty alias is refused and leaves the bound one to unbind
        assertEquals("error bindPushAlias fail alias is empty", push("bindPushAlias", "").toString());
        assertEquals("user-10001", JPushInterface.boundAlias());
        assertEquals("success true", push("unBindPushAlias", null).toString());
        assertNull(JPushInterface.boundAlias());
        // A non-string argument, here an Integer, is refused with its own message, distinct from
        // the empty-alias one.
        assertEquals("error bindPushAlias fail alias is incorrect", push("bindPushAlias", 7).toString());
    }

    /** checkNotification while notifications are off: the dialog, one of its buttons clicked. */
    private DartSide.Reply checkWithDialog(int button) {
        DartSide.Reply reply = push("checkNotification", null);
        // The cast fails if the fragment under this tag is of another type, and dialog is null (so
        // the next line throws) if none was shown.
        NotificationDialog dialog = (NotificationDialog) host.getSupportFragmentManager().findFragmentByTag("NotificationDialog");
        assertTrue(dialog.isShowing());
        dialog.getView().findViewById(button).performClick();
        // The click's dismissal is processed on the main looper, so it is idled before isShowing
        // is checked again.
        idle();
        assertFalse(dialog.isShowing());
        return reply;
    }

    @Test
    public void checkNotificationIsTrueWhenAllowedAndOtherwiseAsksOnceInThirtyActiveDays() {
        // Robolectric reports notifications as enabled by default, so this first check answers
        // true at once.
        assertEquals("success true", push("checkNotification", null).toString());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // the count restarted with the check above: no dialog before 30 more active days
        assertEquals("success false", push("checkNotification", null).toString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("NotificationDialog"));
        int[] buttons = {R.id.tv_negative, R.id.img_close, R.id.tv_positive};
        for (int button : buttons) {
            // Each showing of the dialog restarts the count, as the check above did, so 31 days is
            // written before every pass; otherwise the second and third buttons would find no
            // dialog.
            PrefsHelper.INSTANCE.put(app, PermissionRequestTracker.ACTIVE_DAYS_KEY, 31);
            assertEquals("success false", checkWithDialog(button).toString());
        }
        // the positive button opens the app's notification settings
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
