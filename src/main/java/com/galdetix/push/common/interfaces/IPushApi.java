/*
 * Contract each push channel client fulfils so PushSdk can drive any channel the same way. Every
 * call takes a Context. Alias, tag and feedback calls also take a sequence number, which
 * MPushMessage carries back to the listener's result callbacks.
 */
package com.galdetix.push.common.interfaces;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;

import java.util.Set;

/**
 * 一个推送通道的客户端接口
 */
public interface IPushApi {

    void setDebug(boolean isDebug);

    /**
     * PushSdk.init calls this with the Application once for each registered client.
     */
    void init(Context context);

    PushClientType getPushClientType();

    /**
     * Returns this channel's registration ID for the device.
     */
    String getRegistrationID(Context context);

    void stopPush(Context context);

    void startPush(Context context);

    boolean isPushStopped(Context context, PushClientType type);

    void setLatestNotificationNumber(Context context, int count);

    void clearAllNotifications(Context context);

    void clearNotificationById(Context context, int notificationId);

    void setChannel(Context context, String channel);

    void setAlias(Context context, int sequence, String alias);

    void getAlias(Context context, int sequence);

    void deleteAlias(Context context, String sequenceString, int sequence);

    void setTags(Context context, int sequence, Set<String> tags);

    void addTags(Context context, int sequence, Set<String> tags);

    void getAllTags(Context context, int sequence);

    void deleteTags(Context context, int sequence, Set<String> tags);

    void cleanTags(Context context, int sequence);

    void checkTagBindState(Context context, int sequence, String tagName);

    void setBadgeNumber(Context context, int badgeNumber);

    void sendFeedbackMessage(Context context, String messageId, String extraJson, int sequence);
}
