/*
 * Receives WeChat authorization replies and completes the login for the callback stored by the
 * last setCallback(). All state is static and shared. pendingCallback holds the waiting callback,
 * and inProgress lets only the first reply after setCallback() be handled. An auth-only callback
 * gets the authorization code directly, while a login callback starts a server request that
 * exchanges the code for a login model.
 */
package com.galdetix.login.wechat;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.LoginModelV4;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.thirdpart.IThirdPartAuthCallback;
import com.zendevan.library1.thirdpart.IThirdPartCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.util.ToastUtils;
import com.zendevan.library1.util.TouristDataUtil;
import com.zendevan.library1.util.UcLog;

/**
 * 微信登录回调处理类
 */
public class WxLoginRespHandler {

    /**
     * 登录类型标记
     */
    private static final int LOGIN_TYPE = 4;
    /**
     * WechatLoginHandler sends this value as the request state.
     */
    public static final String STATE = "2345_uc_wx_login_resp_state";

    // 日志打印Tag
    private static final String TAG = "WxLoginRespHandler";

    /**
     * Stays set after a reply is handled; only setCallback() replaces it.
     */
    private static IThirdPartCallback pendingCallback = null;
    /**
     * Set by the first accepted reply and cleared only by setCallback(), so duplicate replies are
     * ignored until the next login starts.
     */
    private static boolean inProgress = false;

    public static void setCallback(IThirdPartCallback callback) {

        inProgress = false;
        pendingCallback = callback;
    }

    public static void handleIntent(Intent intent, IWXAPIEventHandler handler, IWXAPI api) {
        if (intent != null && handler != null && api != null) {
            try {
                UcLog.d(TAG, "WX登录 handleIntent");
                // Exceptions from the SDK are caught and printed here, not passed to the caller.
                api.handleIntent(intent, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信登录 Response回调
     */
    public static void handleResponse(BaseResp resp) {

        // Any reply other than an authorization response is logged and dropped without touching
        // the guard.
        if (!(resp instanceof SendAuth.Resp)) {
            UcLog.e(TAG, "WX登录 handleOnResp 拦截");
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "", "unavailable");
            return;
        }


        final SendAuth.Resp authResp = (SendAuth.Resp) resp;
        // Read once into a local, so all the handling below, including the asynchronous reply,
        // uses the same callback.
        final IThirdPartCallback callback = pendingCallback;

        // With no waiting callback, or with a reply already handled, nothing is reported.
        if (callback == null || inProgress) {
            UcLog.e(TAG, "");
            return;
        }

        // Set before branching, so a cancel or a failure also uses up this login's one reply.
        inProgress = true;
        if (authResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

            UcLog.e(TAG, "" + authResp.errCode);
            callback.onCancel();

        } else if (authResp.errCode != BaseResp.ErrCode.ERR_OK) {

            // Any other non-OK code is passed to the callback as the failure code.
            UcLog.e(TAG, "" + authResp.errCode);
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "", "unavailable");
            callback.onFailed(authResp.errCode, true);

        } else if (callback instanceof IThirdPartAuthCallback) {

            // Auth-only callbacks are checked first here, the reverse of the QQ handler, and they
            // get the raw code under "weixin" without a server call.
            UcLog.e(TAG, "WX登录 callback 拦截 IThirdPartAuthCallback");
            ((IThirdPartAuthCallback) callback).onAuthSuccess("weixin", authResp.code);

        } else if (callback instanceof ThirdPartLoginCallback) {

            // A callback of neither type gets no report for a successful reply.
            final ThirdPartLoginCallback loginCallback = (ThirdPartLoginCallback) callback;
            // Exchanges the authorization code for a login through the user center.
            UserCenterRequest request = UserCenter2345Manager.getInstance().
                    wxThirdLogin(authResp.code);
            if (request == null) {
                UcLog.e(TAG, "");
                // The failure is reported with -1, and inProgress stays set until the next
                // setCallback().
                callback.onFailed(-1, true);
                return;
            }

            UcLog.d(TAG, "WX登录 request start");
            // 登录
            request.execute(new JsonCallback<CommonV4Response<LoginModelV4>>() {
                @Override
                public void onResponse(CommonV4Response<LoginModelV4> response) {
                    super.onResponse(response);

                    UcLog.d(TAG, "WX登录 onResponse----> " + response);

                    if (loginCallback != null) {
                        if (response == null) {

                            loginCallback.onFailed(-1, true);

                        } else if (response.isSuccess()) {
                            loginCallback.onLoginNetSuccess(response.data, LOGIN_TYPE);
                        } else {

                            loginCallback.onFailed(response == null ? -1 : response.code, true);
                            // For code 510, when tourist login is supported for the empty type, an
                            // empty toast is shown and the stored tourist user is cleared.
                            if (TouristDataUtil.isSupportTouristLoginType("") && response.code == 510) {
                                ToastUtils.showShortToast("");
                                TouristDataUtil.cleanTouristUser(UserCenter2345Manager.getInstance().getApplicationContext());
                            }
                        }
                    }
                }

                @Override
                public void onError(Exception e) {

                    // A transport error is recorded against the user center and reported as -1.
                    UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "usercenter", "unavailable");
                    UcLog.d(TAG, "" + (e == null ? "" : e.getMessage()));
                    if (loginCallback != null) {
                        loginCallback.onFailed(-1, true);
                    }
                }
            });
        }
    }
}
