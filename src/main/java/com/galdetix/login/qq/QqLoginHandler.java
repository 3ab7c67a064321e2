/*
 * Runs QQ login through the Tencent SDK and reports each outcome to an IThirdPartCallback. login()
 * starts authorization, and the result reaches the shared listener either directly or through
 * handleActivityResult(), which the host activity must forward. On completion the listener reads
 * the access token. Depending on the callback type, it either hands the token back as an auth
 * result or exchanges it for a login model through a UserCenterRequest. Every failure is reported
 * with code -1 and the flag true, except a server reply that carries its own code.
 */
package com.galdetix.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.LoginModelV4;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.thirdpart.IThirdPartAuthCallback;
import com.zendevan.library1.thirdpart.IThirdPartCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.UcLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 账号登录封装类
 */
public class QqLoginHandler implements ThirdPartLoginInterface {

    /**
     * Passed with the server result to onLoginNetSuccess.
     */
    private static final int LOGIN_TYPE = 5;
    /**
     * Stays null when the constructor gets a null context, and then login() fails at once.
     */
    private Tencent tencent;
    /**
     * Its concrete type decides, in the listener, between an auth-only result and a full server
     * login.
     */
    private IThirdPartCallback callback;

    public QqLoginHandler(Context context, IThirdPartCallback callback) {
        if (context == null) {
            return;
        }
        tencent = Tencent.createInstance(UserCenterConfig.QQ_APP_ID, context.getApplicationContext());
        this.callback = callback;
    }

    @Override
    public void login(Activity activity) {

        if (callback != null) {
            // onStart fires before the checks below, so a failed precondition still shows up as a
            // start followed by a failure.
            callback.onStart();
        }

        // A missing instance, an empty app id or an unusable activity ends the attempt with
        // onFailed(-1, true) without calling the SDK.
        if (tencent == null || TextUtils.isEmpty(UserCenterConfig.QQ_APP_ID)
                || !ContextUtils.checkContext(activity)) {
            if (callback != null) {
                callback.onFailed(-1, true);
            }
            return;
        }

        // Requests the "all" scope. The result arrives in listener, possibly through
        // handleActivityResult().
        tencent.login(activity, "all", listener);
    }

    @Override
    public void logout(Context context) {

        if (tencent != null && context != null) {
            tencent.logout(context);
        }
    }

    @Override
    public void removeCallBack() {

        // Later SDK results are dropped because the listener null-checks this field. A server
        // request already running still reports to the callback it was given.
        callback = null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // 11101: QQ 登录请求码
        if (requestCode == 11101) {
            // Routes the result to the same listener that login() registered, so both entry points
            // share one result path.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    /**
     * QQ授权回调
     */
    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object object) {

            UcLog.i("QQ授权 onComplete----> " + object.toString());

            // A result that is not a JSONObject counts as unavailable and fails.
            if (object instanceof JSONObject) {

                JSONObject jsonObject = (JSONObject) object;

                // Checked before IThirdPartAuthCallback, so a callback that implements both gets
                // the full server login.
                if (callback instanceof ThirdPartLoginCallback) {
                    handleLoginResult(jsonObject, (ThirdPartLoginCallback) callback);
                } else if (callback instanceof IThirdPartAuthCallback) {

                    try {
                        // A missing access_token throws a JSONException, which is reported as a
                        // failure.
                        String accessToken = jsonObject.getString("access_token");
                        ((IThirdPartAuthCallback) callback).onAuthSuccess("qq", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailed(-1, true);
                    }
                } else if (callback != null) {
                    callback.onFailed(-1, true);
                }
            } else {

                if (callback != null) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "qq", "unavailable");
                    callback.onFailed(-1, true);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {

            // Unlike the non-JSON branch, this event is sent even when no callback is set.
            UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "qq", "unavailable");
            UcLog.i("" + uiError.errorDetail);
            if (callback != null) {
                callback.onFailed(-1, true);
            }
        }

        @Override
        public void onCancel() {

            UcLog.i("QQ授权 onCancel----> onCancel");
            if (callback != null) {
                callback.onCancel();
            }
        }
    };

    /**
     * 处理 QQ返回 token
     */
    private void handleLoginResult(JSONObject resultObject, final ThirdPartLoginCallback callback) {

        if (resultObject == null) {

            if (callback != null) {
                callback.onFailed(-1, true);
            }
            return;
        }

        try {

            // The callback arrives as a parameter and not from the field, so the server reply
            // still reaches the caller that started it after removeCallBack().
            String accessToken = resultObject.getString("access_token");
            UserCenterRequest request = UserCenter2345Manager.getInstance().qqThirdLogin(accessToken);

            // A null request is reported as a failure without any network call.
            if (request == null) {
                if (callback != null) {
                    callback.onFailed(-1, true);
                }
                return;
            }

            // 登录
            request.execute(new JsonCallback<CommonV4Response<LoginModelV4>>() {
                @Override
                public void onResponse(CommonV4Response<LoginModelV4> response) {
                    super.onResponse(response);
                    UcLog.i("QQ登录 onResponse----> " + response);

                    if (callback != null) {
                        // A null reply fails with -1. A reply that is not a success passes its own
                        // code on.
                        if (response == null) {
                            callback.onFailed(-1, true);
                        } else if (response.isSuccess()) {
                            callback.onLoginNetSuccess(response.data, LOGIN_TYPE);
                        } else {
                            callback.onFailed(response.code, true);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A transport error is recorded against the user center, not against QQ.
                    UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "usercenter", "unavailable");
                    UcLog.i("" + (e == null ? "" : e.getMessage()));
                    if (callback != null) {
                        callback.onFailed(-1, true);
                    }
                }
            });

        } catch (Exception e) {

            // Covers JSON errors and anything thrown while building or starting the request, all
            // reported as -1.
            UcLog.i("JsonResult parse failed, " + e.getMessage());

            if (callback != null) {
                callback.onFailed(-1, true);
            }
        }
    }
}
