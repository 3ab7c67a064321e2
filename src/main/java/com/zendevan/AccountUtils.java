/*
 * Loose format checks for phone, account and email input, plus masking for display. Every check
 * returns false on null or empty input, and isPhoneNumber is the same test as isValidPhone.
 */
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

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && email.matches("[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+");
    }

    /** 显示用的手机号或邮箱：138****0001，abc******@mail.example */
    public static String mask(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        if (account.contains("@")) {
            return formatEmail(account);
        }
        if (account.length() < 7) {
            return account;
        }
        // Keeps the first three and last four characters. For example, 13800000001 becomes
        // 138****0001.
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    public static String formatEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.lastIndexOf('@');
        if (at < 0) {
            return email;
        }
        return email.substring(0, Math.min(3, Math.max(at - 1, 1))) + "******" + email.substring(at);
    }
}
