/*
 * Validates mainland mobile numbers with one regex, rejecting null or empty input before matching.
 */
package com.zendevan.library1.util;

import android.text.TextUtils;

/**
 * 手机号校验
 */
public class RegularPhone {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    public static boolean isMobile(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
