/*
 * Accepts only exactly qq or weixin as login types that may follow a tourist account, and forgets
 * the stored tourist by writing null under its CookieHelper key.
 */
package com.zendevan.library1.util;

import android.content.Context;

import com.zendevan.CookieHelper;

/**
 * 游客帐号的数据：第三方登录可接替游客帐号；服务器答 510（游客帐号已失效）时清掉本地的游客帐号。
 */
public class TouristDataUtil {

    private static final String KEY_TOURIST = "tourist_user";

    public static boolean isSupportTouristLoginType(String loginType) {
        return "qq".equals(loginType) || "weixin".equals(loginType);
    }

    public static void cleanTouristUser(Context context) {
        CookieHelper.put(context, KEY_TOURIST, null);
    }
}
