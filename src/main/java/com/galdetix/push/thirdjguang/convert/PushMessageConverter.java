/*
 * Converts a JPush operation result, such as an alias, tag or tag-check response, into the
 * program's own result type through its setters. The sequence is carried over so the caller can
 * match the result to the request that issued it. A null input gives an empty result.
 */
package com.galdetix.push.thirdjguang.convert;

import cn.jpush.android.api.JPushMessage;

import com.galdetix.push.common.entity.MPushMessage;

/**
 * 极光返回结果messgae消息转换
 */
public class PushMessageConverter {
    public static MPushMessage convert(JPushMessage jPushMessage) {
        MPushMessage pushMessage = new MPushMessage();
        if (jPushMessage != null) {
            pushMessage.setAlias(jPushMessage.getAlias());
            pushMessage.setTags(jPushMessage.getTags());
            pushMessage.setCheckTag(jPushMessage.getCheckTag());
            pushMessage.setErrorCode(jPushMessage.getErrorCode());
            pushMessage.setTagCheckStateResult(jPushMessage.getTagCheckStateResult());
            pushMessage.setTagCheckOperator(jPushMessage.isTagCheckOperator());
            pushMessage.setSequence(jPushMessage.getSequence());
            pushMessage.setMobileNumber(jPushMessage.getMobileNumber());
        }
        return pushMessage;
    }
}
