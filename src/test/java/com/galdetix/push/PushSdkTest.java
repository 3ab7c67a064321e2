/*
 * Robolectric tests that drive PushSdk with its JPush client the way an app plugin sets it up,
 * then feed messages in through JPushInterface's deliver methods. Each test checks what reaches a
 * recording listener, the statistics client, and the token and connection stores. Every test
 * starts from initAsThePluginDoes, which calls init, sets the pass id, turns debug off, sets the
 * listener in that order, and then idles the main looper. PushSdk, JPushAdManager and
 * PushConnectionState are reached through getInstance, and PushTokenStore through a static get, so
 * their state may carry over between tests. For that reason the assertions read only the newest
 * statistics event, and the connection tests set the state before checking it.
 */
package com.galdetix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.elrevan.R;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCmdMessage;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.common.sdk.PushConnectionState;
import com.galdetix.push.common.sdk.PushSdk;
import com.galdetix.push.common.sdk.PushTokenStore;
import com.galdetix.push.thirdjguang.client.JGPushClient;
import com.galdetix.push.thirdjguang.inapp.IJPushAdListener;
import com.galdetix.push.thirdjguang.inapp.JPushAdManager;
import com.galdetix.pushlibrary.ui.MPushActivity;
import com.galdetix.pushlibrary.ui.MPushTestActivity;
import com.statistic2345.PropEvent;
import com.statistic2345.WlbAppClient;
import com.statistic2345.WlbStatistic;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

    /** The app's listener, as the Flutter push plugin registers it. */
    static class Listener implements IPushMessageListener {
        /**
         * Each field keeps only the latest value its callback delivered. The exception is opened,
         * which collects every open in order so a test can index the nth tap, while openedType
         * keeps the client type of the last open only.
         */
        String registrationId;
        boolean connected;
        MCustomMessage custom;
        MNotificationMessage arrived;
        final List<MNotificationMessage> opened = new ArrayList<>();
        PushClientType openedType;
        MCmdMessage cmd;
        MPushMessage alias;

        public void onConnected(Context c, boolean isConnected, PushClientType t) {
            connected = isConnected;
        }

        /**
         * The assertion runs inside the callback, so a registration reported for any type other
         * than JPUSH fails whichever test triggers it.
         */
        public void onRegister(Context c, String id, PushClientType t) {
            assertEquals(PushClientType.JPUSH, t);
            registrationId = id;
        }

        public void onMessage(Context c, MCustomMessage m, PushClientType t) {
            custom = m;
        }

        public void onNotifyMessageArrived(Context c, MNotificationMessage m, PushClientType t) {
            arrived = m;
        }

        public void onNotifyMessageOpened(Context c, MNotificationMessage m, PushClientType t) {
            opened.add(m);
            openedType = t;
        }

        /**
         * Dismiss, feedback, tag and tag-check results are received but not recorded, and no test
         * here asserts on them.
         */
        public void onNotifyMessageDismiss(Context c, MNotificationMessage m, PushClientType t) {
        }

        public void onCommandResult(Context c, MCmdMessage m, PushClientType t) {
            cmd = m;
        }

        public void onFeedbackOperatorResult(Context c, MPushMessage m, PushClientType t) {
        }

        public void onAliasOperatorResult(Context c, MPushMessage m, PushClientType t) {
            alias = m;
        }

        public void onTagOperatorResult(Context c, MPushMessage m, PushClientType t) {
        }

        public void onCheckTagOperatorResult(Context c, MPushMessage m, PushClientType t) {
        }
    }

    private Application app;
    private Listener listener;

    /**
     * The listener is set before idle runs, so anything init posts to the main looper is handled
     * only after this test's fresh listener is in place. That is why the first test can expect the
     * registration id and connected flag to have reached it.
     */
    @Before
    public void initAsThePluginDoes() {
        app = RuntimeEnvironment.getApplication();
        listener = new Listener();
        PushSdk.getInstance().init(app);
        PushSdk.getInstance().setPassId("passid-7");
        PushSdk.getInstance().setDebug(false);
        PushSdk.getInstance().setMessageListener(listener);
        idle();
    }

    /**
     * Clears the filter that the ad test installs on the JPushAdManager singleton, so it does not
     * stay set for the tests that follow.
     */
    @After
    public void noAdListener() {
        JPushAdManager.getInstance().setAdListener(null);
    }

    private static void idle() {
        // Runs every task already due on the main looper, so work the SDK posts there finishes
        // before the next assertion reads the listener or the stores.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WlbAppClient stats() {
        // The cast to WlbAppClient exposes getEvents and getCustomEvents, the lists the SDK's
        // statistics calls are read back from.
        return (WlbAppClient) WlbStatistic.getAppClient(RuntimeEnvironment.getApplication());
    }

    private static JSONObject lastCustomEvent() {
        // Returns the newest custom event. If none has been recorded, size() - 1 is -1 and
        // List.get throws IndexOutOfBoundsException, so callers rely on an event having just been
        // logged.
        List<JSONObject> events = stats().getCustomEvents();
        return events.get(events.size() - 1);
    }

    /**
     * The title is built from the id, so msgId m1 gives the title "title m1". The extras are a
     * fixed JSON route, which the arrival test expects to come through unchanged.
     */
    private static NotificationMessage notification(String msgId, int id) {
        NotificationMessage n = new NotificationMessage();
        n.msgId = msgId;
        n.notificationId = id;
        n.notificationTitle = "title " + msgId;
        n.notificationContent = "content";
        n.notificationExtras = "{\"route\":\"/gift\"}";
        return n;
    }

    @Test
    public void initCreatesTheJPushClientWhoseRegistrationIdReachesTheListener() {
        // Only the id's length of 20 is checked. It must also equal what onRegister delivered
        // during setup, and both the listener's flag and the ad manager must report connected.
        IPushApi api = PushSdk.getInstance().getPushApi();
        assertTrue(api instanceof JGPushClient);
        String id = api.getRegistrationID(app);
        assertEquals(20, id.length());
        assertEquals(id, listener.registrationId);
        assertTrue(listener.connected);
        assertTrue(JPushAdManager.getInstance().isConnected());
    }

    @Test
    public void notificationCustomAndCommandMessagesAreRecordedAndConverted() throws Exception {
        // One arrival is checked for three effects in turn. The listener gets the converted
        // message, tagged with channel jiguang and the current registration id. A
        // push_sdk_notify_message_arrive counter is recorded. A "show" custom event is logged with
        // msgid, msgtype notice and the pass id set in setup.
        JPushInterface.deliverNotificationArrived(app, notification("m1", 1));
        idle();
        assertEquals("m1", listener.arrived.msgId);
        assertEquals("title m1", listener.arrived.notificationTitle);
        assertEquals("{\"route\":\"/gift\"}", listener.arrived.notificationExtras);
        assertEquals("jiguang", listener.arrived.pushChannel);
        assertEquals(JPushInterface.getRegistrationID(app), listener.arrived.regId);
        List<PropEvent> counters = stats().getEvents();
        assertEquals("push_sdk_notify_message_arrive", counters.get(counters.size() - 1).getId());
        JSONObject show = lastCustomEvent();
        assertEquals("show", show.getString("event"));
        assertEquals("m1", show.getString("msgid"));
        assertEquals("notice", show.getString("msgtype"));
        assertEquals("passid-7", show.getString("passid"));

        // A custom message is recorded with msgtype notify, where a notification gets notice. Only
        // the newest custom event is inspected.
        CustomMessage custom = new CustomMessage();
        custom.messageId = "c1";
        custom.message = "hello";
        custom.extra = "{\"k\":1}";
        JPushInterface.deliverMessage(app, custom);
        idle();
        assertEquals("c1", listener.custom.messageId);
        assertEquals("hello", listener.custom.message);
        assertEquals("notify", lastCustomEvent().getString("msgtype"));

        Bundle extra = new Bundle();
        extra.putString("k", "v");
        // Command results keep their code, message and extras Bundle; the extras are read back by
        // key, so k holds v.
        JPushInterface.deliverCommandResult(app, new CmdMessage(2008, 0, "done", extra));
        idle();
        assertEquals(2008, listener.cmd.cmd);
        assertEquals("done", listener.cmd.msg);
        assertEquals("v", listener.cmd.extra.getString("k"));
    }

    @Test
    public void tappedNotificationOpensMPushActivityWhichHandsItToTheListener() throws Exception {
        // An open does not reach the listener directly. The SDK starts MPushActivity with
        // FLAG_ACTIVITY_NEW_TASK, and building that activity from the captured intent hands m2 to
        // the listener, records a "clicked" event and finishes the activity.
        JPushInterface.deliverNotificationOpened(app, notification("m2", 2));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MPushActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity activity = Robolectric.buildActivity(MPushActivity.class, started).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("m2", listener.opened.get(0).msgId);
        assertEquals(PushClientType.JPUSH, listener.openedType);
        assertTrue(JPushInterface.openedMessageIds().contains("m2"));
        assertEquals("clicked", lastCustomEvent().getString("event"));
        assertEquals("m2", lastCustomEvent().getString("msgid"));

        // Vendor channels open the activity directly: Huawei with a data URI (its extras are then not read), Xiaomi
        // with its message under key_message, others with JMessageExtra.
        Intent huawei = new Intent(app, MPushActivity.class)
                .setData(Uri.parse("{\"msg_id\":\"h1\",\"n_title\":\"hw\",\"rom_type\":2}"))
                .putExtra("JMessageExtra", "{\"msg_id\":\"ignored\"}");
        // This payload travels as a MiPushMessage under key_message, with its id under _jmsgid_
        // and its title nested in m_content. In the asserted results, each platform value equals
        // its payload's rom_type: 2 for the data-URI intent, 1 here.
        Intent xiaomi = new Intent(app, MPushActivity.class).putExtra("key_message", new MiPushMessage(
                "{\"_jmsgid_\":\"x1\",\"rom_type\":1,\"m_content\":{\"n_title\":\"mi\",\"n_extras\":\"{}\"}}", null, null))
                .putExtra("cn.jpush.android.MSG_ID", "x1");
        Intent other = new Intent(app, MPushActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"o1\",\"n_title\":\"op\",\"n_content\":\"c\",\"rom_type\":4}");
        // Each intent adds one entry to opened. With m2 already first, the list becomes m2, h1,
        // x1, o1, so its size is 4.
        for (Intent intent : new Intent[] {huawei, xiaomi, other}) {
            assertTrue(Robolectric.buildActivity(MPushActivity.class, intent).setup().get().isFinishing());
        }
        assertEquals(4, listener.opened.size());
        assertEquals("h1", listener.opened.get(1).msgId);
        assertEquals("hw", listener.opened.get(1).notificationTitle);
        assertEquals(2, listener.opened.get(1).platform);
        assertEquals("x1", listener.opened.get(2).msgId);
        assertEquals("mi", listener.opened.get(2).notificationTitle);
        assertEquals(1, listener.opened.get(2).platform);
        assertEquals("o1", listener.opened.get(3).msgId);
        assertEquals("c", listener.opened.get(3).notificationContent);
        // openedType reflects only the last open. After the JMessageExtra intent it is UNKNOW, not
        // the JPUSH seen for m2.
        assertEquals(PushClientType.UNKNOW, listener.openedType);
        assertTrue(JPushInterface.openedMessageIds().contains("x1"));
    }

    @Test
    public void opensWithNothingToParseOrNoListenerReachNoOne() {
        // The custom-event count is taken first, so the final comparison shows that none of the
        // opens below logged a click.
        int clicks = stats().getCustomEvents().size();
        // Three intents give the activity nothing to parse: one stores a String where the message
        // is looked up, one has no extras, and one carries an unrelated extra. Each must still
        // finish the activity.
        Bundle wrong = new Bundle();
        wrong.putSerializable("m_push_activity_message", "not a message");
        Intent[] intents = {new Intent(app, MPushActivity.class).putExtra("m_push_activity_bundle", wrong),
                new Intent(app, MPushActivity.class),
                new Intent(app, MPushActivity.class).putExtra("other", "x")};
        for (Intent intent : intents) {
            assertTrue(Robolectric.buildActivity(MPushActivity.class, intent).setup().get().isFinishing());
        }
        // Once the listener is removed, even a parsable JMessageExtra payload reaches no one and
        // logs no event, as the unchanged count shows.
        PushSdk.getInstance().setMessageListener(null);
        Robolectric.buildActivity(MPushActivity.class, new Intent(app, MPushActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"n1\"}")).setup();
        assertTrue(listener.opened.isEmpty());
        assertEquals(clicks, stats().getCustomEvents().size());
    }

    @Test
    public void aliasBindAndDeleteAreRecordedAndTheirResultsReachTheListener() {
        // setAlias takes the sequence before the alias, while deleteAlias takes the alias first.
        // Each result echoes its own sequence, which is how listener.alias shows which call
        // answered.
        PushSdk.getInstance().getPushApi().setAlias(app, 0x1002, "user42");
        idle();
        assertEquals("user42", JPushInterface.boundAlias());
        assertEquals(0x1002, listener.alias.getSequence());

        PushSdk.getInstance().getPushApi().deleteAlias(app, "user42", 0x1003);
        idle();
        // After the delete, the bound alias is null rather than an empty string.
        assertNull(JPushInterface.boundAlias());
        assertEquals(0x1003, listener.alias.getSequence());
    }

    @Test
    public void vendorTokenCommandIsStoredAndSetsTheConnectionState() {
        // The state starts disconnected, so the assertion below shows that command 10000 carrying
        // a token switched it on. Platform 1 is stored under PushClientType.XIAOMI.
        PushConnectionState.getInstance().setConnected(false);
        Bundle extra = new Bundle();
        extra.putString("token", "mi-token-1");
        extra.putInt("platform", 1);
        JPushInterface.deliverCommandResult(app, new CmdMessage(10000, 0, "token", extra));
        idle();
        assertEquals("mi-token-1", PushTokenStore.get(PushClientType.XIAOMI));
        assertTrue(PushConnectionState.getInstance().isConnected());
        assertEquals(10000, listener.cmd.cmd);
    }

    @Test
    public void tokenPlatformsMapToTheirTypesAndOnlyCommand10000WithExtrasIsStored() {
        // platforms[i] pairs with types[i], and each token is "t" plus its platform number. For
        // example, platform 7 stores t7 under HONOR, and platform 6 lands under UNKNOW.
        int[] platforms = {2, 3, 4, 5, 7, 6};
        PushClientType[] types = {PushClientType.HUAWEI, PushClientType.MEIZU, PushClientType.OPPO,
                PushClientType.VIVO, PushClientType.HONOR, PushClientType.UNKNOW};
        for (int i = 0; i < platforms.length; i++) {
            Bundle extra = new Bundle();
            extra.putString("token", "t" + platforms[i]);
            extra.putInt("platform", platforms[i]);
            JPushInterface.deliverCommandResult(app, new CmdMessage(10000, 0, null, extra));
        }
        // Command 2003 has the same extras, including platform 2, yet HUAWEI must still hold t2
        // afterwards. So a token is stored only from command 10000.
        Bundle other = new Bundle();
        other.putString("token", "not-a-token");
        other.putInt("platform", 2);
        JPushInterface.deliverCommandResult(app, new CmdMessage(2003, 0, null, other));
        idle();
        // Command 10000 with null extras leaves the reset state disconnected, yet the listener
        // still receives it as the latest command.
        PushConnectionState.getInstance().setConnected(false);
        JPushInterface.deliverCommandResult(app, new CmdMessage(10000, 0, null, null));
        idle();
        for (int i = 0; i < types.length; i++) {
            assertEquals("t" + platforms[i], PushTokenStore.get(types[i]));
        }
        assertFalse(PushConnectionState.getInstance().isConnected());
        assertEquals(10000, listener.cmd.cmd);
    }

    @Test
    public void anAdListenerDecidesWhetherANotificationIsShown() {
        // Returning false from isNeedShowNotification for msgId hidden keeps that arrival from the
        // message listener, so arrived stays null. For shown it returns true, and the arrival gets
        // through.
        JPushAdManager.getInstance().setAdListener(new IJPushAdListener() {
            public void onPullInAppResult(Context c, JPushMessage m) {
            }

            public void onInAppMessageShow(Context c, NotificationMessage m) {
            }

            public void onInAppMessageClick(Context c, NotificationMessage m) {
            }

            public boolean isNeedShowInAppMessage(Context c, NotificationMessage m, String url) {
                return false;
            }

            public boolean isNeedShowNotification(Context c, NotificationMessage m, String url) {
                return !"hidden".equals(m.msgId);
            }
        });
        JPushInterface.deliverNotificationArrived(app, notification("hidden", 30));
        idle();
        assertNull(listener.arrived);
        JPushInterface.deliverNotificationArrived(app, notification("shown", 31));
        idle();
        assertEquals("shown", listener.arrived.msgId);
    }

    @Test
    public void testScreenListsTypeAndRegistrationIdPerClient() {
        // With JPUSH the only client here, the field holds exactly "JPUSH:", the registration id
        // and a newline. Clearing it and clicking btn_register_id must rebuild the same text.
        MPushTestActivity activity = Robolectric.buildActivity(MPushTestActivity.class).setup().get();
        EditText ids = activity.findViewById(R.id.tv_register_id);
        String expected = "JPUSH:" + JPushInterface.getRegistrationID(app) + "\n";
        assertEquals(expected, ids.getText().toString());
        ids.setText("");
        activity.findViewById(R.id.btn_register_id).performClick();
        assertEquals(expected, ids.getText().toString());
    }
}
