/*
 * Carries a user's phone and email between screens.
 */
package com.zendevan.library1.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户信息（页面之间以 Serializable 传递）
 */
public class User implements Serializable {

    public String phone;
    public String email;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public boolean isBindPhone() {
        // Both null and "" count as not bound.
        return !TextUtils.isEmpty(phone);
    }
}
