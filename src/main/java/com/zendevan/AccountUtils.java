package com.zendevan;

import android.text.TextUtils;

/**
 * 输入中的帐号检查（提交时另有 RegularPhone 等严格检查）
 */
public class AccountUtils {

    /** 11 位数字，1 开头 */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }

    /** 手机号、用户名或邮箱：2-32 位字母、数字、汉字或 _ . @ - */
    public static boolean isValidAccount(String account) {
        return !TextUtils.isEmpty(account) && account.matches("[\\w.@\\-\\u4e00-\\u9fa5]{2,32}");
    }

    public static boolean isPhoneNumber(String account) {
        return isValidPhone(account);
    }
}
