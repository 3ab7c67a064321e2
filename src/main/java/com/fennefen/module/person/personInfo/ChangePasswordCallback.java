/*
 * Handles the answer to the change-password request. The answer is stored. A "200" status toasts,
 * sets RESULT_OK and closes the page; anything else toasts the server's tips or a default text.
 * onFinish dismisses the progress dialog that ChangePasswordSubmitListener shows before sending.
 */
package com.fennefen.module.person.personInfo;

import android.app.Activity;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.NicknameBean;
import com.elrevan.R;

/**
 * Change-password answer: status "200" toasts and closes the page; otherwise the server's tips.
 */
public class ChangePasswordCallback extends HttpCallback<NicknameBean> {

    private final ChangePasswordActivity activity;

    public ChangePasswordCallback(ChangePasswordActivity activity, Class<NicknameBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(NicknameBean data) {
        activity.nicknameData = data;
        if (data != null && "200".equals(data.status)) {
            ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "密码修改成功" : data.tips);
            // RESULT_OK lets the page that started this one know the change went through.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "密码修改失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
    }

    @Override
    public void onFinish() {
        // The null and isShowing checks leave a dialog that was never shown, or is already closed,
        // alone.
        if (activity.submitProgressDialog != null && activity.submitProgressDialog.isShowing()) {
            activity.submitProgressDialog.dismiss();
        }
    }
}
