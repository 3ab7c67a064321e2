/*
 * Adapts the shared push interface to the JPush SDK so the rest of the program can drive JPush
 * through one interface. Nearly every method forwards its arguments straight to the matching
 * JPushInterface call. init sets JPush's debug mode from the logger and then starts the SDK. Alias
 * and tag operations take a sequence number that is passed to JPush, which lets the caller match
 * each asynchronous result to its request.
 */
package com.galdetix.push.thirdjguang.client;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.galdetix.push.common.log.PushLogger;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;

import java.util.Set;

/**
* 极光推送client
* */
public class JGPushClient implements IPushApi {

    @Override
    public void setDebug(boolean isDebug) {
        // The argument is ignored; the debug mode always follows PushLogger.isDebug().
        JPushInterface.setDebugMode(PushLogger.isDebug());
    }

    @Override
    public void init(Context context) {
        setDebug(PushLogger.isDebug());
        JPushInterface.init(context);
    }

    @Override
    public PushClientType getPushClientType() {
        return PushClientType.JPUSH;
    }

    @Override
    public String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    @Override
    public void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    @Override
    public void startPush(Context context) {
        // Starting is done by resuming, the counterpart of stopPush.
        JPushInterface.resumePush(context);
    }

    @Override
    public boolean isPushStopped(Context context, PushClientType type) {
        // The type argument is ignored; only JPush's own stopped state is reported.
        return JPushInterface.isPushStopped(context);
    }

    @Override
    public void setLatestNotificationNumber(Context context, int count) {
        // Limits how many of the most recent notifications JPush keeps shown at once.
        JPushInterface.setLatestNotificationNumber(context, count);
    }

    @Override
    public void clearAllNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    @Override
    public void clearNotificationById(Context context, int notificationId) {
        JPushInterface.clearNotificationById(context, notificationId);
    }

    @Override
    public void setChannel(Context context, String s) {
        JPushInterface.setChannel(context, s);
    }

    @Override
    public void setAlias(Context context, int sequence, String alias) {
        JPushInterface.setAlias(context, sequence, alias);
    }

    @Override
    public void getAlias(Context context, int sequence) {
        JPushInterface.getAlias(context, sequence);
    }

    @Override
    public void deleteAlias(Context context, String sequenceString, int sequence) {
        // Only the int sequence reaches JPush; sequenceString is not used here.
        JPushInterface.deleteAlias(context, sequence);
    }

    @Override
    public void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.setTags(context, sequence, tags);
    }

    @Override
    public void addTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.addTags(context, sequence, tags);
    }

    @Override
    public void getAllTags(Context context, int sequence) {
        JPushInterface.getAllTags(context, sequence);
    }

    @Override
    public void deleteTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.deleteTags(context, sequence, tags);
    }

    @Override
    public void cleanTags(Context context, int sequence) {
        JPushInterface.cleanTags(context, sequence);
    }

    @Override
    public void checkTagBindState(Context context, int sequence, String tagName) {
        JPushInterface.checkTagBindState(context, sequence, tagName);
    }

    @Override
    public void setBadgeNumber(Context context, int badgeNumber) {
        JPushInterface.setBadgeNumber(context, badgeNumber);
    }

    @Override
    public void sendFeedbackMessage(Context context, String messageId, String extraJson, int sequence) {

    }
}
