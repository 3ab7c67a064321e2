/*
 * Carries one notification in a channel-independent form through the IPushMessageListener
 * callbacks. All fields are public and may be left unset. It is Serializable so it can travel
 * inside a Bundle or an Intent extra.
 */
package com.galdetix.push.common.entity;

import java.io.Serializable;

/**
 * 统一通知消息，各通道的通知都转换为它；点击时经 Bundle 传给 MPushActivity
 */
public class MNotificationMessage implements Serializable {
    /**
     * Fixed so a serialized message still deserializes after compatible changes to the class;
     * without it the JVM derives one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public String appkey;
    public String msgId;
    public String context;
    public String notificationContent;
    public int notificationAlertType;
    public String notificationTitle;
    public String notificationSmallIcon;
    public String notificationLargeIcon;
    public String notificationExtras;
    public int notificationStyle;
    public int notificationBuilderId;
    public String notificationBigText;
    public String notificationBigPicPath;
    public String notificationInbox;
    public int notificationPriority;
    public String notificationCategory;
    public int notificationId;
    public String developerArg0;
    public int platform;
    public String appId;
    public int notificationType;
    public String notificationChannelId;
    public String pushChannel;
    public String regId;

    @Override
    public String toString() {
        // Prints only the fields useful in logs, not the whole message.
        return "MNotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "', pushChannel='" + pushChannel
                + "', platform=" + platform + "}";
    }
}
