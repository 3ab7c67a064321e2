/*
 * Checks Mi push handling in the app: the registration, alias and topic calls made at start, and
 * the screen each tapped notification opens. click hands a MiPushMessage to c.notificationClicked,
 * runs the looper and takes the started intent. opens also checks the push flag, the new-task and
 * clear-top flags, and any extras given as key, value pairs. push and message build the JSON
 * payloads, and several tests switch the chosen site in AppConfig between steps to see which URL
 * is picked.
 */
package com.fennefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.fennefen.common.AppConfig;
import com.fennefen.module.forum.ForumListActivity;
import com.fennefen.module.forum.ForumPublishActivity;
import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.gift.GiftDetailActivity;
import com.fennefen.module.home.QuestionHomeActivity;
import com.fennefen.module.person.MyOrderAcvitity;
import com.fennefen.module.person.PersonActivity;
import com.fennefen.module.person.deposit.DepositActivity;
import com.fennefen.module.person.packingbox.PackingBoxActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.c;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import stubserver.StubServerRule;

/** Mi push: registration, alias and topic, and the screens a tapped notification opens (the stand-in plays the push service). */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * Base URLs of the two sites; messages with no URL of their own must open pages under one of
     * them.
     */
    private static final String J = "http://jifen.portal.example/appv3/", S = "http://shouji.portal.example/appv3/";

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The push service delivers a tapped notification; answers the screen the receiver started (null: none). */
    private Intent click(String content) {
        // The message carries the given content and the topic subscribed at start. Running the
        // looper lets any started activity be recorded, and getNextStartedActivity takes it off
        // the queue, giving null when nothing started.
        c.notificationClicked(app, new MiPushMessage(content, null, "shoujilianmeng"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Clicks, checks the screen started as the receiver starts them all, and the extras given as key, value pairs. */
    private Intent opens(Class<?> screen, String content, Object... extras) {
        Intent intent = click(content);
        // The push content is used as the assertion message, so a failure names the payload that
        // caused it.
        assertEquals(content, screen.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("mi_push_flag", 0));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Only the two required flags are masked in, so extra flags on the intent do not fail the
        // check.
        assertEquals(flags, intent.getFlags() & flags);
        for (int i = 0; i < extras.length; i += 2) {
            // Keys are at even positions and expected values at odd ones. An expected null asserts
            // that the key is absent.
            assertEquals(content + " " + extras[i], extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
        return intent;
    }

    private static String push(String type, String content) {
        // Single quotes are written for readability and all turned into double quotes, so a
        // payload cannot hold a literal apostrophe. For example, push("4", "{'a':1}") gives
        // {"type":"4","content":{"a":1}}.
        return ("{'type':'" + type + "','content':" + content + "}").replace('\'', '"');
    }

    private static String message(String sendType, String url) {
        // Type 4 payloads carry a sendType and a url; the url may be empty.
        return push("4", "{'sendType':'" + sendType + "','url':'" + url + "'}");
    }

    @Test
    public void registersSetsAliasAndSubscribesTopic() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("YOUR_XIAOMI_APP_ID", c.getAppId());
        assertTrue(c.getTopics().contains("shoujilianmeng"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String deviceId = AppConfig.getInstance(app).getDeviceId();
        assertTrue(c.getAliases().contains(deviceId));
        // This run's calls, as the receiver logs them and the client logs them to the app's PushCallback: the
        // topic is subscribed after the register result.
        StringBuilder log = new StringBuilder();
        // Joins every message logged under the MIPush tag so the positions of the calls can be
        // compared.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MIPush")) {
            log.append(item.msg).append('\n');
        }
        int registered = log.indexOf("onReceiveRegisterResult is called. command={register}, resultCode={0}, arguments={["
                + c.getRegId() + "]}");
        // The topic subscription must appear after the register result line, not merely somewhere
        // in the log.
        assertTrue(log.toString(), registered >= 0 && log.indexOf("subscribe-topic shoujilianmeng") > registered);
        assertTrue(log.toString(), log.indexOf("set-alias " + deviceId) >= 0);
        assertTrue(log.toString(), log.indexOf("mAlias ：  ---》  " + deviceId) >= 0);
    }

    @Test
    public void forumPostOpensTheReplyScreen() {
        opens(ForumReplyActivity.class,
                push("2", "{'fid':12,'pid':345,'title':'刷机求助','url':'http://phoneforum.example/thread-345.html'}"),
                "extra fid", 12, "extra pid", 345, "extra title", "刷机求助", "extra url", "http://phoneforum.example/thread-345.html");
    }

    @Test
    public void sitePageOpensForTheChosenSite() {
        String page = "{'title':'活动','shouji_url':'http://shouji.portal.example/act','jifen_url':'http://jifen.portal.example/act'}";
        // For both page types the chosen site picks the URL: shouji_url when the site is set,
        // jifen_url when it is not.
        for (String type : new String[] {"1", "3"}) {
            AppConfig.getInstance(app).setShoujiSite(true);
            opens(PersonActivity.class, push(type, page), "extra title", "活动", "extra url", "http://shouji.portal.example/act");
            AppConfig.getInstance(app).setShoujiSite(false);
            opens(PersonActivity.class, push(type, page), "extra title", "活动", "extra url", "http://jifen.portal.example/act");
        }
    }

    @Test
    public void messageOpensTheScreenOfItsSendType() throws Exception {
        AppConfig.getInstance(app).setShoujiSite(false);
        // With the site off: sendType 1 and 3 open the J salary page, 2 opens the S one, and 4
        // opens the given URL.
        opens(PersonActivity.class, message("1", ""), "extra title", "工资与明细", "extra url", J + "jifen/index");
        opens(PersonActivity.class, message("2", ""), "extra title", "工资与明细", "extra url", S + "jifen/index");
        opens(PersonActivity.class, message("3", ""), "extra title", "工资与明细", "extra url", J + "jifen/index");
        opens(PersonActivity.class, message("4", "http://jifen.portal.example/help"), "extra title", "帮助与详情",
                "extra url", "http://jifen.portal.example/help");
        opens(PackingBoxActivity.class, message("5", ""));
        // With no running task, the tab switch goes into the intent with the not-running flag; 12
        // and 15 give tabs 3 and 4 the same way.
        opens(MainActivity.class, message("6", ""), "mi_push_switch_fragment", 2, "mi_push_app_is_running_flag", false);
        opens(PersonActivity.class, message("7", ""), "extra title", "签到", "extra url", J + "sign/index");
        opens(PersonActivity.class, message("8", ""), "extra title", "站内信", "extra url", J + "letter/index");
        opens(PersonActivity.class, message("9", ""), "extra title", "站内信", "extra url", S + "letter/index");
        opens(PersonActivity.class, message("10", "http://jifen.portal.example/news/1"), "extra title", "消息推送",
                "extra url", "http://jifen.portal.example/news/1");
        opens(MyOrderAcvitity.class, message("11", ""));
        opens(MainActivity.class, message("12", ""), "mi_push_switch_fragment", 3);
        opens(ForumListActivity.class, message("13", "36"), ForumListActivity.FID, 36);
        opens(ForumPublishActivity.class, message("14", "37"), "extra fid", 37);
        opens(MainActivity.class, message("15", ""), "mi_push_switch_fragment", 4);
        opens(GiftDetailActivity.class, message("16", "8"), GiftDetailActivity.GIFT_ID_EXTRA, 8);
        opens(QuestionHomeActivity.class, message("17", ""));
        opens(DepositActivity.class, message("18", ""));
        // An unknown sendType still opens the main screen, but with no tab to switch to.
        opens(MainActivity.class, message("99", ""), "mi_push_switch_fragment", null);
        // The site in memory picks the salary page; the sign page first reloads the stored one (the app not running).
        AppConfig.isShoujiSite = true;
        opens(PersonActivity.class, message("3", ""), "extra url", S + "jifen/index");
        opens(PersonActivity.class, message("7", ""), "extra url", J + "sign/index");

        // While the app runs, the tab switch reaches the running main screen, which the start brings to the front
        // (one instance in its task) with the tab kept.
        ComponentName mainName = new ComponentName(app, MainActivity.class);
        // The manifest declares the main screen singleTask.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(mainName, 0).launchMode);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = mainName;
        // The activity manager now reports one task whose base and top are the main screen, so
        // each push below carries the running flag and no tab extra.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        String[][] tabs = {{"6", MainActivity.FRAG_POPULARIZE}, {"12", MainActivity.FRAG_FORUM}, {"15", MainActivity.FRAG_GIFT}};
        for (String[] tab : tabs) {
            Intent started = opens(MainActivity.class, message(tab[0], ""), "mi_push_switch_fragment", null,
                    "mi_push_app_is_running_flag", true);
            // Delivers each started intent to the existing main screen; the fragment tagged for
            // that push's tab must then be visible.
            controller.newIntent(started);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tab[1], main.getFragmentManager().findFragmentByTag(tab[1]).isVisible());
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void unknownTypeOpensMainAndNonJsonNothing() {
        // A top-level type with no routing of its own falls back to the main screen.
        opens(MainActivity.class, push("5", "{'title':'新功能'}"));
        // Content that is not JSON starts no screen.
        assertNull(click("签到提醒"));
        // A forum id that is not a number starts nothing either.
        assertNull(click(message("13", "abc")));
    }
}
