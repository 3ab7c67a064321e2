/*
 * Receives an avatar upload's result: success with the new URL, or failure with a message.
 */
package com.zendevan;

/**
 * 头像上传（UserCenterSDK.setUploadAvatorCallback）的结果，在主线程回调。
 */
public interface IUploadAvatorCallback {

    /** 上传成功；avatarUrl 为服务器上的新头像地址（可能为空） */
    void onUploadSuccess(String avatarUrl);

    void onUploadFailed(String message);
}
