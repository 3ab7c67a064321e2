// Stand-in for the com.xiaomi.mipush.sdk push client (not served): a pushed message (content, alias, topic).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;
    private final String alias;
    private final String topic;

    public MiPushMessage(String content, String alias, String topic) {
        this.content = content;
        this.alias = alias;
        this.topic = topic;
    }

    public String c() {
        return content;
    }

    public String d() {
        return alias;
    }

    public String e() {
        return topic;
    }

    // Read by name (reflection) in the notification-open activity.
    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "content={" + content + "}, alias={" + alias + "}, topic={" + topic + "}";
    }
}
