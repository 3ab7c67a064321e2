/*
 * Turns the pay-password answer into a toast and finishes the activity only on a "200" status;
 * once the activity is finishing, neither callback does anything.
 */
package com.fennefen.module.person;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.pay.bean.BaseResponse;
import com.elrevan.R;

/**
 * Answer of setting the pay password: "200" tells the user and closes the screen; anything else
 * shows the server's tips.
 */
public class SetPayPwdCallback extends HttpCallback<BaseResponse> {

    private final SetPayPwdActivity activity;

    public SetPayPwdCallback(SetPayPwdActivity activity, Class<BaseResponse> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResponse data) {
        if (activity.isFinishing()) {
            return;
        }
        if (data != null && "200".equals(data.status)) {
            // Server tips take the place of the local success text when they are present.
            ToastUtils2.show(TextUtils.isEmpty(data.tips) ? activity.getString(R.string.set_pay_pwd_success) : data.tips);
            activity.finish();
        } else if (data != null && !TextUtils.isEmpty(data.tips)) {
            ToastUtils2.show(data.tips);
        } else {
            // A null answer, or a non-200 one without tips, gets the same network error text as a
            // failed request.
            ToastUtils2.show(R.string.network_error);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!activity.isFinishing()) {
            ToastUtils2.show(R.string.network_error);
        }
    }
}
