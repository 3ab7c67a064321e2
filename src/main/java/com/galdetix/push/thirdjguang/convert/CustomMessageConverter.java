/*
 * Maps a JPush custom message onto the program's unified custom message by copying its id, extras,
 * body, content type, title, sender and app id one field at a time. A null input returns a new,
 * unfilled message instead of null, so callers always get an object back.
 */
package com.galdetix.push.thirdjguang.convert;

import cn.jpush.android.api.CustomMessage;

import com.galdetix.push.common.entity.MCustomMessage;

/**
 * 极光自定义消息转换为统一自定义消息
 */
public class CustomMessageConverter {
    public static MCustomMessage convert(CustomMessage customMessage) {
        MCustomMessage mCustomMessage = new MCustomMessage();
        if (customMessage != null) {
            mCustomMessage.messageId = customMessage.messageId;
            mCustomMessage.extra = customMessage.extra;
            mCustomMessage.message = customMessage.message;
            mCustomMessage.contentType = customMessage.contentType;
            mCustomMessage.title = customMessage.title;
            mCustomMessage.senderId = customMessage.senderId;
            mCustomMessage.appId = customMessage.appId;
        }
        return mCustomMessage;
    }
}
