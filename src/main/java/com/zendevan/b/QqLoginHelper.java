/*
 * Starts QQ authorization through the Tencent SDK. When QQ returns an access token, the token goes
 * to the user center's QQ login, and the result goes to the caller's callback. On error, on
 * cancel, or when no token is obtained, only a toast is shown and the callback is never called.
 */
package com.zendevan.b;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.util.ToastUtils;

import org.json.JSONObject;

/**
 * QQ 登录：向 QQ 取授权，再以 access_token 登录用户中心，结果交给 callback。
 * listener 要由发起页面的 onActivityResult 交给 Tencent.onActivityResultData。
 */
public class QqLoginHelper {

    /**
     * Replaced on every login call, so only the listener of the latest attempt is reachable.
     */
    public static IUiListener listener;

    public static void login(String appId, Activity activity, final Response2345Callback callback) {
        listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // optString gives "" when access_token is absent, and a response that is not a
                // JSONObject gives null; both fail the isEmpty check below.
                String token = response instanceof JSONObject ? ((JSONObject) response).optString("access_token") : null;
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showShortToast("QQ登录失败");
                } else {
                    UserCenter2345Manager.getInstance().qqLogin(token).execute(callback);
                }
            }

            @Override
            public void onError(UiError error) {
                ToastUtils.showShortToast("QQ登录失败:" + error.errorDetail);
            }

            @Override
            public void onCancel() {
                ToastUtils.showShortToast("已取消QQ登录");
            }
        };
        Tencent.createInstance(appId, activity.getApplicationContext()).login(activity, "all", listener);
    }
}
