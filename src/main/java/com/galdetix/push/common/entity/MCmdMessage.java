/*
 * Plain holder for a command result: a code, its message text and an optional extra Bundle.
 */
package com.galdetix.push.common.entity;

import android.os.Bundle;

/**
 * 统一命令结果消息
 */
public class MCmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
    public Bundle extra;
}
