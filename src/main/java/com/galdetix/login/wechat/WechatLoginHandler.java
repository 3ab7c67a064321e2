/*
 * Starts WeChat login through the open SDK. It checks the activity and that WeChat is installed,
 * registers the app id, sends an authorization request and stores the callback in
 * WxLoginRespHandler, which receives the reply later. handleActivityResult() does nothing because
 * the reply is routed through WxLoginRespHandler instead.
 */
package com.galdetix.login.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.thirdpart.IThirdPartCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.UcLog;

/**
 * 微信登录封装类
 */
public class WechatLoginHandler implements ThirdPartLoginInterface {

    private IThirdPartCallback callback;
    private IWXAPI wxApi;

    // 日志打印Tag
    private static final String LOG_TAG = "ThirdPartLoginWX";

    public WechatLoginHandler(Context context, IThirdPartCallback callback) {
        if (context == null) {
            return;
        }
        // Stays null when the context is null, and that makes login() fail.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), UserCenterConfig.WECHAT_APP_ID, true);
        this.callback = callback;
    }

    @Override
    public void login(Activity activity) {

        if (callback != null) {
            UcLog.d(LOG_TAG, "");
            callback.onStart();
        }

        // onStart has already fired at this point, so each early exit still pairs a start with a
        // failure.
        if (!ContextUtils.checkContext(activity) || wxApi == null) {

            if (callback != null) {
                UcLog.e(LOG_TAG, "");
                callback.onFailed(-1, true);
            }
        } else if (!wxApi.isWXAppInstalled()) {

            Toast.makeText(activity.getApplicationContext(),
                    "您还未安装微信客户端", Toast.LENGTH_SHORT)
                    .show();

            if (callback != null) {
                UcLog.e(LOG_TAG, "");
                // This is the only failure in the class reported with false, and it comes after a
                // toast has already been shown.
                callback.onFailed(-1, false);
            }
        } else {

            wxApi.registerApp(UserCenterConfig.WECHAT_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // Uses the same STATE constant that WxLoginRespHandler declares.
            req.state = WxLoginRespHandler.STATE;
            // The callback is handed to WxLoginRespHandler only after sendReq. Handing it over
            // also resets the in-progress flag, so the reply to this request is accepted.
            wxApi.sendReq(req);

            UcLog.d(LOG_TAG, "WX登录 api.sendReq");

            // 业务方回调
            WxLoginRespHandler.setCallback(callback);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout(Context context) {

        if (wxApi != null) {
            UcLog.d(LOG_TAG, "WX登录 logout");
            // Reverses the registerApp() done in login().
            wxApi.unregisterApp();
        }
    }

    @Override
    public void removeCallBack() {

        callback = null;
    }
}
