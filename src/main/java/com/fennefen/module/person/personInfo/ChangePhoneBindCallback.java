/*
 * Handles the answer to binding a first phone. The answer is stored. A "200" status toasts, puts
 * activity.newPhone under the account page's modify-phone extra with RESULT_CODE_SUCCESS, and
 * closes. Any other answer toasts the server's tips or a default text.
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
 * First phone bound (act=bind): status "200" returns the number to the account page and closes.
 */
public class ChangePhoneBindCallback extends HttpCallback<NicknameBean> {

    private final ChangePhoneActivity activity;

    public ChangePhoneBindCallback(ChangePhoneActivity activity, Class<NicknameBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(NicknameBean data) {
        activity.nicknameData = data;
        if (data != null && "200".equals(data.status)) {
            ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "手机绑定成功" : data.tips);
            Intent intent = new Intent();
            // The number comes from the activity's own newPhone field, not from the server's
            // answer.
            intent.putExtra(AccountAndSecurityActivity.INTENT_MODIFY_PHONE, activity.newPhone);
            // The account page's own result code and extra key are used so it can read the number
            // from the result.
            activity.setResult(AccountAndSecurityActivity.RESULT_CODE_SUCCESS, intent);
            activity.finish();
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "手机绑定失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
    }
}
