/*
 * Resolves the channel string. A non-empty channel in the UpgradeManager config wins; otherwise
 * the result of com.leon.channel.helper.b.a with the given default is returned.
 */
package com.jaltetor.upgradecore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;

/**
 * 渠道工具类
 */
public class ChannelUtils {

    public static String getChannel(Context context, String defaultChan) {
        String channelStr = "";
        String channel = "";

        // A missing config is treated like an empty channel.
        UpgradeConfig upgradeConfig = UpgradeManager.getUpgradeConfig();
        if (upgradeConfig != null) {
            channelStr = upgradeConfig.getChannel();
        }

        if (TextUtils.isEmpty(channelStr)) {
            // 未配置渠道时从安装包中读取
            channel = com.leon.channel.helper.b.a(context, defaultChan);
        } else {
            channel = channelStr;
        }
        return channel;
    }

}
