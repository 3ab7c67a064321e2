/*
 * Copies the command, error code, message and extras of a JPush command message into the program's
 * own command message type. A null input yields an empty message rather than null, so callers need
 * no null check.
 */
package com.galdetix.push.thirdjguang.convert;

import cn.jpush.android.api.CmdMessage;

import com.galdetix.push.common.entity.MCmdMessage;

/**
 * 极光命令Command消息转换为统一的命令command消息
 */
public class CmdMessageConverter {

    public static MCmdMessage convert(CmdMessage cmdMessage) {
        MCmdMessage mCmdMessage = new MCmdMessage();
        if (cmdMessage != null) {
            mCmdMessage.cmd = cmdMessage.cmd;
            mCmdMessage.errorCode = cmdMessage.errorCode;
            mCmdMessage.msg = cmdMessage.msg;
            mCmdMessage.extra = cmdMessage.extra;
        }
        return mCmdMessage;
    }
}
