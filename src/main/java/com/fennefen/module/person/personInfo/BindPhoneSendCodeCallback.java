/*
 * Handles the answer to the send-code request on the bound-phone screen. The answer is stored on
 * the activity. A "200" status toasts the server's tips (or a default text) and starts the code
 * button's count-down. Any other answer toasts the tips or a failure text, and a network failure
 * shows only the shared error text.
 */
package com.fennefen.module.person.personInfo;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.NicknameBean;
import com.fennefen.widget.CountDownButton;
import com.elrevan.R;

/**
 * Code to the bound phone before it may be changed: status "200" starts the count-down on the code button.
 */
public class BindPhoneSendCodeCallback extends HttpCallback<NicknameBean> {

    private final BindPhoneActivity activity;

    public BindPhoneSendCodeCallback(BindPhoneActivity activity, Class<NicknameBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(NicknameBean data) {
        // Stored before the status check, so the activity keeps even a null or refused answer.
        activity.nicknameInfo = data;
        if (data != null && "200".equals(data.status)) {
            ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "验证码已发送" : data.tips);
            CountDownButton button = (CountDownButton) activity.findViewById(R.id.btn_get_security_code);
            // The count-down starts only once the server accepts; a refused send leaves the button
            // as it is.
            button.startCountDown();
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "验证码发送失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
    }
}
