/*
 * Turns a JPush notification message into the program's unified notification message. The JPush
 * fields are copied one to one, then two fields not taken from the input are added: a fixed
 * channel label and the device's current JPush registration ID. A null input returns an empty
 * message with neither of those set. The registration ID is looked up through the PushSdk
 * singleton's context, so that singleton has to hold a context whenever a non-null message is
 * converted.
 */
package com.galdetix.push.thirdjguang.convert;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.sdk.PushSdk;

/**
 * 极光通知消息 转换
 */
public class NotificationMessageConverter {

    public static MNotificationMessage convert(NotificationMessage notificationMessage) {
        MNotificationMessage mNotificationMessage = new MNotificationMessage();
        if (notificationMessage != null) {
            mNotificationMessage.appkey = notificationMessage.appkey;
            mNotificationMessage.msgId = notificationMessage.msgId;
            mNotificationMessage.context = notificationMessage.context;
            mNotificationMessage.notificationContent = notificationMessage.notificationContent;
            mNotificationMessage.notificationAlertType = notificationMessage.notificationAlertType;
            mNotificationMessage.notificationTitle = notificationMessage.notificationTitle;
            mNotificationMessage.notificationSmallIcon = notificationMessage.notificationSmallIcon;
            mNotificationMessage.notificationLargeIcon = notificationMessage.notificationLargeIcon;
            mNotificationMessage.notificationExtras = notificationMessage.notificationExtras;
            mNotificationMessage.notificationStyle = notificationMessage.notificationStyle;
            mNotificationMessage.notificationBuilderId = notificationMessage.notificationBuilderId;
            mNotificationMessage.notificationBigText = notificationMessage.notificationBigText;
            mNotificationMessage.notificationBigPicPath = notificationMessage.notificationBigPicPath;
            mNotificationMessage.notificationInbox = notificationMessage.notificationInbox;
            mNotificationMessage.notificationPriority = notificationMessage.notificationPriority;
            mNotificationMessage.notificationCategory = notificationMessage.notificationCategory;
            mNotificationMessage.notificationId = notificationMessage.notificationId;
            mNotificationMessage.developerArg0 = notificationMessage.developerArg0;
            mNotificationMessage.platform = notificationMessage.platform;
            mNotificationMessage.appId = notificationMessage.appId;
            mNotificationMessage.notificationType = notificationMessage.notificationType;
            mNotificationMessage.notificationChannelId = notificationMessage.notificationChannelId;

            // Fixed label for this channel; every notification converted here carries it.
            mNotificationMessage.pushChannel = "jiguang";
            // Read at conversion time rather than from the message, so it reflects the
            // registration ID JPush holds now.
            mNotificationMessage.regId = JPushInterface.getRegistrationID(PushSdk.getInstance().getContext());
        }
        return mNotificationMessage;
    }
}
