package com.zendevan.library1.thirdpart;

/**
 * 只要第三方授权、不登录用户中心的回调（如绑定）：拿到授权的 token（QQ access_token、微信 code）即结束。
 */
public interface IThirdPartAuthCallback extends IThirdPartCallback {

    /** @param platform "qq" 或 "weixin" */
    void onAuthSuccess(String platform, String token);
}
