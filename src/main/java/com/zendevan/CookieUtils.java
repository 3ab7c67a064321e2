/*
 * Both methods return the same compile-time constant, so each always answers true.
 */
package com.zendevan;

/**
 * 登录失败后是否放开防连点（让用户可以马上重试）；两个方法名是同一个开关，默认打开。
 */
public class CookieUtils {

    private static final boolean RESET_CLICK_ON_FAILURE = true;

    public static boolean isEnabled() {
        return RESET_CLICK_ON_FAILURE;
    }

    public static boolean needClearCookie() {
        return RESET_CLICK_ON_FAILURE;
    }
}
