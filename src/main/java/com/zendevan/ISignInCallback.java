package com.zendevan;

import android.app.Activity;

/**
 * 登录（或注册）成功的回调，由接入方通过 UserCenterSDK.signIn 设置。
 */
public interface ISignInCallback {

    /**
     * @param activity 完成登录的页面（随后关闭）
     * @param cookie   登录态 cookie
     */
    void onSignIn(Activity activity, String cookie);
}
