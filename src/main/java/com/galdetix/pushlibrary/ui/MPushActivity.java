/*
 * Handles a tapped push notification and closes at once, since onCreate ends in finish() on every
 * path. It rebuilds an MNotificationMessage either from the object packed under
 * m_push_activity_message, or, when the intent has no m_push_activity_bundle extra, from a data
 * URI, a MiPushMessage in the extras or a JMessageExtra JSON string. It reports the open to JPush
 * through JPushReporter, then, only when a message was built and a listener is registered,
 * forwards it with a client type chosen from pushChannel and records click statistics.
 */
package com.galdetix.pushlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.push.common.log.PushLogger;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.sdk.PushSdk;
import com.galdetix.push.common.statistic.PushStatistics;
import com.galdetix.pushlibrary.report.JPushReporter;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MPushActivity extends Activity {

    private static final String TAG = "MPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushLogger.log(TAG + " onCreate");

        Intent intent = getIntent();

        if (null != intent) {
            MNotificationMessage notificationMessage = null;
            // The presence of this bundle alone selects the JPush path; every other intent, even
            // one with no data or extras, takes the system-push branch.
            Bundle bundle = intent.getBundleExtra("m_push_activity_bundle");
            if (bundle != null) {
                PushLogger.log(TAG + " JPush");//JPush来的消息
                Serializable serializable = bundle.getSerializable("m_push_activity_message");
                // Anything other than an MNotificationMessage leaves the message null, so nothing
                // is reported or forwarded for it.
                if (serializable instanceof MNotificationMessage) {
                    notificationMessage = (MNotificationMessage) serializable;
                    //上报通知被打开
                    JPushReporter.reportNotificationOpened(this, notificationMessage.msgId);
                    PushLogger.log(TAG + " JPush, notificationMessage = " + notificationMessage.toString());
                }
            } else {
                PushLogger.log(TAG + " SystemPush, intent = " + intent.toString());
                Uri uri = intent.getData();
                // Starts empty so the TextUtils.isEmpty checks below can tell whether the data URI
                // supplied anything.
                String jsonStr = "";
                if (uri != null) {
                    jsonStr = uri.toString();//华为来的消息
                }
                PushLogger.log(TAG + " SystemPush, Huawei data = " + jsonStr);

                Bundle exBundle = intent.getExtras();
                // Extras are read only when the URI gave nothing, so a data URI wins even if the
                // extras also carry a message.
                if (TextUtils.isEmpty(jsonStr) && exBundle != null) {
                    PushLogger.log(TAG + " SystemPush, exBundle = " + exBundle.toString());
                    Serializable serializable = exBundle.getSerializable("key_message");
                    // A null class, when MiPushMessage cannot be loaded, sends every extras
                    // payload to the JMessageExtra string instead.
                    Class clazz = findMiPushMessageClass();
                    if (clazz != null && clazz.isInstance(serializable)) {//小米来的消息
                        notificationMessage = parseMiPushMessage(serializable);
                        PushLogger.log(TAG + " SystemPush, miPushMessage");
                    } else {
                        // getString returns null when the key is absent, and TextUtils.isEmpty
                        // treats that null like an empty string below.
                        jsonStr = exBundle.getString("JMessageExtra");
                        PushLogger.log(TAG + " SystemPush, jsonStr = " + jsonStr);

                    }
                }
                // Used when there is no JSON to read rom_type from, for example on the
                // MiPushMessage path where jsonStr stays empty.
                byte romType = 0;

                // The message ID comes from the extras, or is empty with no extras; rom_type reads
                // 0 when absent and is cast to byte. A jsonStr that is not a JSON object throws
                // inside the argument list, so this report is skipped, but the parsing below still
                // runs.
                try {
                    JPushReporter.reportNotificationOpenedWithRomType(this,
                            exBundle != null ? exBundle.getString("cn.jpush.android.MSG_ID") :  "",
                            !TextUtils.isEmpty(jsonStr) ? (byte) new JSONObject(jsonStr).optInt("rom_type") : romType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs only when the MiPushMessage path built nothing; parseMiPushMessage returns
                // an object for any non-null input, so a message from that path is never replaced
                // here.
                if (notificationMessage == null && !TextUtils.isEmpty(jsonStr)) {
                    notificationMessage = parseJsonMessage(jsonStr);
                }

            }
            PushLogger.log(TAG + " notificationMessage = " + (notificationMessage == null ? "NULL" : notificationMessage.toString()));
            // Both the listener and the message are required; without either, neither the open
            // callback nor the click statistics happen, though the JPush open report above has
            // already been attempted.
            if (PushSdk.getInstance().getMessageListener() != null && notificationMessage != null) {
                PushLogger.log("PushSDK.getInstance().getIPushMessageListener() != null");
                // pushChannel picks the client type by exact match: "getui" gives GETUI, "jiguang"
                // gives JPUSH, and anything else, null included, stays UNKNOW.
                PushClientType pushClientType = PushClientType.UNKNOW;
                if (notificationMessage != null) {
                    if (TextUtils.equals(notificationMessage.pushChannel,"getui")) {
                        pushClientType = PushClientType.GETUI;
                    } else if (TextUtils.equals(notificationMessage.pushChannel,"jiguang")) {
                        pushClientType = PushClientType.JPUSH;
                    }
                }
                PushSdk.getInstance().getMessageListener().onNotifyMessageOpened(this, notificationMessage, pushClientType);
                // Recorded only after the listener call returns.
                reportNotificationClicked(notificationMessage);
            }
        }

        // Reached on every path, so the activity closes right after handling the intent.
        finish();
    }
    /**
     * Records a plain open event, then two "clicked" events whose map uses the same keys as the
     * "show" events recorded on arrival, with channel and registration ID taken from the message
     * itself; a null message gets only the plain event.
     */
    private void reportNotificationClicked(MNotificationMessage notificationMessage){

        PushStatistics.record(PushSdk.getInstance().getContext(), "push_sdk_notify_message_open");
        if(null == notificationMessage){
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("title",notificationMessage.notificationTitle);
        map.put("msgid",notificationMessage.msgId);
        map.put("channel",notificationMessage.pushChannel);
        map.put("channeluserid",notificationMessage.regId);
        map.put("abperemeter",notificationMessage.notificationExtras);
        map.put("msgtype","notice");

        PushStatistics.record(PushSdk.getInstance().getContext(),"ts","tssdk","tzlzs","clicked",map);
        PushStatistics.record(PushSdk.getInstance().getContext(),"clicked",map);


    }
    /**
     * Returns the MiPushMessage class, or null when it cannot be loaded; callers test for null
     * before using it.
     */
    private Class findMiPushMessageClass() {
        Class localClass;
        try {
            localClass = Class.forName("com.xiaomi.mipush.sdk.MiPushMessage");
            PushLogger.log(TAG + "localClass: " + localClass);
        } catch (Exception e) {
            e.printStackTrace();
            localClass = null;
            PushLogger.log(TAG + "createPushClient GTPush fail");
        }
        return localClass;
    }

    /**
     * Reads getContent() by reflection and parses it as JSON shaped like {"_jmsgid_":...,
     * "rom_type":..., "m_content":{"n_title":..., "n_content":..., "n_extras":...}}. Returns a new
     * message for any non-null input; a reflection failure, non-JSON content or missing keys only
     * leave fields unset.
     */
    private MNotificationMessage parseMiPushMessage(Object miPushMessageObj) {
        if (miPushMessageObj == null) {
            return null;
        }
        MNotificationMessage notificationMessage = new MNotificationMessage();
        String content = "";
        try {
            // Looked up again rather than passed in; a null class makes getMethod throw, which the
            // Throwable catch absorbs, leaving content empty.
            Class clazz = findMiPushMessageClass();
            Method method = clazz.getMethod("getContent");
            content = (String) method.invoke(miPushMessageObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        PushLogger.log(TAG + " SystemPush, miPushMessage = " + content);
        //这里其实会比较麻烦，由于小米本身他自己包装了一层，因此需要重新解析一下
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                if (json.has("_jmsgid_")) {
                    notificationMessage.msgId = json.optString("_jmsgid_");
                }
                if (json.has("rom_type")) {
                    notificationMessage.platform = json.optInt("rom_type");
                }
                // m_content is used only when it is a JSON object, since optJSONObject returns
                // null for any other value; then title, content and extras stay unset.
                JSONObject mContentObj = null;
                if (json.has("m_content")) {
                    mContentObj = json.optJSONObject("m_content");
                }
                if (mContentObj != null) {
                    if (mContentObj.has("n_content")) {
                        notificationMessage.notificationContent = mContentObj.optString("n_content");
                    }
                    if (mContentObj.has("n_extras")) {
                        notificationMessage.notificationExtras = mContentObj.optString("n_extras");
                    }
                    if (mContentObj.has("n_title")) {
                        notificationMessage.notificationTitle = mContentObj.optString("n_title");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notificationMessage;
    }

    /**
     * Parses the flat JSON taken from the data URI or JMessageExtra; e.g.
     * {"msg_id":"7","n_title":"Hi"} sets msgId "7" and notificationTitle "Hi" and leaves the rest
     * unset. Empty input returns null, while non-JSON input returns a message with no fields set.
     */
    private MNotificationMessage parseJsonMessage(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        MNotificationMessage notificationMessage = new MNotificationMessage();
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("msg_id")) {//消息ID
                notificationMessage.msgId = json.optString("msg_id");
            }
            if (json.has("n_content")) {//通知内容
                notificationMessage.notificationContent = json.optString("n_content");
            }
            if (json.has("n_extras")) {//通知附加内容
                notificationMessage.notificationExtras = json.optString("n_extras");
            }
            if (json.has("n_title")) {//通知标题
                notificationMessage.notificationTitle = json.optString("n_title");
            }
            // Stored as the full int, whereas the open report in onCreate casts the same field to
            // byte.
            if (json.has("rom_type")) {
                notificationMessage.platform = json.optInt("rom_type");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationMessage;
    }
}
