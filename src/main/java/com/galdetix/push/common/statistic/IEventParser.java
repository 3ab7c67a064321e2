/*
 * Builder-style statistics event: each build returns the parser, so send can be chained after it.
 */
package com.galdetix.push.common.statistic;

import java.util.Map;

/**
 * 推送统计事件解析：build 组装事件，send 发给统计客户端
 */
public interface IEventParser {

    void send();

    IEventParser build(String event);

    IEventParser build(String event, String type, String key, String value, Map<String, String> params);
}
