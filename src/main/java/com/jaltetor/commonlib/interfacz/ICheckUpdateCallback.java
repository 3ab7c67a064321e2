/*
 * Three results of a check-only request: an error code and message, a success code, or the parsed
 * UpgradeResponse.
 */
package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * 仅检查更新的回调
 */
public interface ICheckUpdateCallback {

    void onError(int code, String msg);

    void onSuccess(int code);

    void onResponse(UpgradeResponse response);
}
