// Stand-in for the com.xiaomi.mipush.sdk push client (not served): registers with a generated id, records alias and
// topic requests (subscribe, unsubscribe), and answers each with a command result broadcast to the app's
// PushMessageReceiver. A caller (a test) plays the push service with notificationArrived / notificationClicked /
// passThrough.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Unlike the real push client, nothing leaves the process: all state is static and shared by every
 * caller, and each request is answered at once by a broadcast to the app's own package.
 */
public class c {
    private static String sAppId;
    private static String sAppKey;
    private static String sRegId;
    private static final List<String> sAliases = new ArrayList<String>();
    private static final List<String> sTopics = new ArrayList<String>();

    // register
    public static synchronized void a(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
        if (sRegId == null) {
            // The regId is a random id made here and kept for the life of the process, whereas the
            // real client receives its regId from the push service.
            sRegId = UUID.randomUUID().toString().replace("-", "");
        }
        b_2.log("register appId=" + appId + " regId=" + sRegId);
        answer(context, "register", sRegId);
    }

    // set alias
    public static synchronized void b(Context context, String alias, String category) {
        if (!sAliases.contains(alias)) {
            sAliases.add(alias);
        }
        b_2.log("set-alias " + alias);
        answer(context, "set-alias", alias);
    }

    // subscribe to a topic
    public static synchronized void d(Context context, String topic, String category) {
        if (!sTopics.contains(topic)) {
            sTopics.add(topic);
        }
        b_2.log("subscribe-topic " + topic);
        answer(context, "subscribe-topic", topic);
    }

    // unsubscribe from a topic
    public static synchronized void e(Context context, String topic, String category) {
        sTopics.remove(topic);
        b_2.log("unsubscibe-topic " + topic);
        answer(context, "unsubscibe-topic", topic);
    }

    public static synchronized String getAppId() {
        return sAppId;
    }

    public static synchronized String getAppKey() {
        return sAppKey;
    }

    public static synchronized String getRegId() {
        return sRegId;
    }

    public static synchronized List<String> getAliases() {
        return Collections.unmodifiableList(new ArrayList<String>(sAliases));
    }

    public static synchronized List<String> getTopics() {
        return Collections.unmodifiableList(new ArrayList<String>(sTopics));
    }

    public static void notificationArrived(Context context, MiPushMessage message) {
        send(context, PushMessageReceiver.TYPE_ARRIVED, message);
    }

    public static void notificationClicked(Context context, MiPushMessage message) {
        send(context, PushMessageReceiver.TYPE_CLICKED, message);
    }

    public static void passThrough(Context context, MiPushMessage message) {
        send(context, PushMessageReceiver.TYPE_PASS_THROUGH, message);
    }

    private static void answer(Context context, String command, String argument) {
        send(context, PushMessageReceiver.TYPE_COMMAND,
                new MiPushCommandMessage(command, Collections.singletonList(argument), 0L));
    }

    private static void send(Context context, int type, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
