/*
 * Handles the reply to CheckPwdActivity's security-code request. It stores the reply on the
 * activity and acts only while the activity is not finishing. A null reply, like a network
 * failure, shows the network error toast.
 */
package com.fennefen.module.person;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.pay.bean.BaseResponse;
import com.elrevan.R;

/**
 * Answer to "get security code": "200" starts the button's count-down; the server's tips are shown
 * either way.
 */
public class BaseResponseCallback extends HttpCallback<BaseResponse> {

    private final CheckPwdActivity activity;

    public BaseResponseCallback(CheckPwdActivity activity, Class<BaseResponse> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResponse data) {
        // A closing activity gets no toast and no count-down, and its baseResponse is left as it
        // was.
        if (activity.isFinishing()) {
            return;
        }
        // This is stored before the null check, so a null reply also replaces the earlier one.
        activity.baseResponse = data;
        if (data == null) {
            ToastUtils2.show(R.string.network_error);
            return;
        }
        // Any other status, for example "500", leaves the button free to send again.
        if ("200".equals(data.status)) {
            activity.securityCodeButton.startCountDown();
        }
        if (!TextUtils.isEmpty(data.tips)) {
            ToastUtils2.show(data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!activity.isFinishing()) {
            ToastUtils2.show(R.string.network_error);
        }
    }
}
