/*
 * Handles the answer to setting a first login password. On code "200" it records status "200" in
 * AppConfig, saves a returned "I" value through BoxBindUtils, toasts and closes with RESULT_OK;
 * otherwise it toasts the message or a default text. This bean carries code and msg, unlike the
 * status and tips of the change path. onFinish closes the dialog ChangePasswordSubmitListener
 * opened.
 */
package com.fennefen.module.person.personInfo;

import android.app.Activity;
import android.text.TextUtils;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.SetPassWordBean;
import com.elrevan.R;

/**
 * First login password set: code "200" means the account now has one, so the password status
 * leaves "300"; the session value "I" the server re-issues replaces the stored one. Otherwise the
 * server's message is shown.
 */
public class SetPasswordCallback extends HttpCallback<SetPassWordBean> {

    private final ChangePasswordActivity activity;

    public SetPasswordCallback(ChangePasswordActivity activity, Class<SetPassWordBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(SetPassWordBean data) {
        if (data != null && "200".equals(data.code)) {
            // ChangePasswordSubmitListener reads this status to pick its mode, so after this the
            // form also asks for the old password.
            AppConfig.getInstance(AllianceApplication.appContext).setPasswordStatus("200");
            // A missing or empty value leaves the stored one as it was.
            if (data.data != null && !TextUtils.isEmpty(data.data.I)) {
                BoxBindUtils.putString("I", data.data.I);
            }
            ToastUtils2.show(TextUtils.isEmpty(data.msg) ? "密码设置成功" : data.msg);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.msg) ? "密码设置失败" : data.msg);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
    }

    @Override
    public void onFinish() {
        // Guarded so a dialog that was never shown, or is already closed, is left alone.
        if (activity.submitProgressDialog != null && activity.submitProgressDialog.isShowing()) {
            activity.submitProgressDialog.dismiss();
        }
    }
}
