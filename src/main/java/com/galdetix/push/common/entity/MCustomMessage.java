/*
 * Plain holder for a pass-through message, delivered to IPushMessageListener.onMessage together
 * with its source channel.
 */
package com.galdetix.push.common.entity;

/**
 * 统一自定义（透传）消息
 */
public class MCustomMessage {
    public String messageId;
    public String extra;
    public String message;
    public String contentType;
    public String title;
    public String senderId;
    public String appId;
}
