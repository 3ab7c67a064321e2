/*
 * Handles the answer to the code-and-password check that starts a bound-phone change. The answer
 * is stored on the activity. A "200" status opens ChangePhoneActivity for a result under the
 * account page's modify-phone request code. Any other answer toasts the server's tips or a default
 * text.
 */
package com.fennefen.module.person.personInfo;

import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.NicknameBean;
import com.fennefen.module.person.setting.AccountAndSecurityActivity;
import com.elrevan.R;

/**
 * Step one of changing the bound phone (code and password checked): status "200" opens the
 * new-number step with the token the server gave.
 */
public class BindPhoneVerifyCallback extends HttpCallback<NicknameBean> {

    private final BindPhoneActivity activity;

    public BindPhoneVerifyCallback(BindPhoneActivity activity, Class<NicknameBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(NicknameBean data) {
        // Stored before the check, so a later read sees this answer even when it was refused.
        activity.nicknameData = data;
        if (data != null && "200".equals(data.status)) {
            Intent intent = new Intent(activity, ChangePhoneActivity.class);
            // With no data block, the next screen opens without a "token" extra.
            if (data.data != null) {
                intent.putExtra("token", data.data.token);
            }
            // Started for a result so the outcome of the new-number step comes back to this
            // activity.
            activity.startActivityForResult(intent, AccountAndSecurityActivity.REQUEST_CODE_MODIFY_PHONE);
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "验证失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
    }
}
