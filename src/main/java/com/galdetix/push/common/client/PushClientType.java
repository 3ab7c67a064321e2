/*
 * Identifies the push channel that a client or an event belongs to.
 */
package com.galdetix.push.common.client;

/**
 * 推送通道类型
 */
public enum PushClientType {
    JPUSH,
    GETUI,
    XIAOMI,
    HUAWEI,
    MEIZU,
    OPPO,
    VIVO,
    HONOR,
    UNKNOW
}
