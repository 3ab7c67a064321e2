package com.zendevan.library1.thirdpart;

import com.zendevan.library1.model.LoginModelV4;

/**
 * 以第三方授权登录用户中心的回调。
 */
public interface ThirdPartLoginCallback extends IThirdPartCallback {

    /**
     * @param data      登录信息（uid 与登录态 cookie）
     * @param loginType 登录方式：4 微信，5 QQ
     */
    void onLoginNetSuccess(LoginModelV4 data, int loginType);
}
