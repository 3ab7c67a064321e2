package com.zendevan;

import android.app.Activity;

/**
 * 登录页上“不登录，随便看看”的回调，由接入方通过 UserCenterSDK.setLmNoLoginToSeeCallback 设置。
 */
public interface INoLoginToSeeCallback {

    /**
     * @param activity 登录页（随后关闭）
     */
    void onNoLoginToSee(Activity activity);
}
