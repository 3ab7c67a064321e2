package com.zendevan.library1.thirdpart;

/**
 * 第三方登录的过程回调。
 */
public interface IThirdPartCallback {

    void onStart();

    void onCancel();

    /**
     * @param code     失败码：-1 为授权或请求失败，其余为第三方的错误码或服务器返回的 code
     * @param showTips 是否要由接入方提示用户（false：SDK 已经提示过）
     */
    void onFailed(int code, boolean showTips);
}
