/*
 * Handles the answer to sending the certification form. submitting is cleared on both success and
 * failure. A "200" status toasts, broadcasts "certification_action", sets RESULT_OK and closes.
 * Any other answer toasts the tips or a default text.
 */
package com.fennefen.module.person.personInfo.accountInfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.UnCertificationBean;
import com.elrevan.R;

/**
 * Certification sent: status "200" tells the account page (broadcast "certification_action")
 * that the check is under review and closes the form with RESULT_OK.
 */
public class CertificationSubmitHandler extends HttpCallback<UnCertificationBean> {

    private final UnCertificatedActivity activity;

    public CertificationSubmitHandler(UnCertificatedActivity activity, Class<UnCertificationBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UnCertificationBean data) {
        activity.certificationBean = data;
        // Cleared before the status check, so a refused answer also releases the flag.
        activity.submitting = false;
        if (data != null && "200".equals(data.status)) {
            ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "提交成功，请等待审核" : data.tips);
            // Sent before finish, so receivers learn of the review while this page closes.
            activity.sendBroadcast(new Intent("certification_action"));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "提交失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.submitting = false;
        ToastUtils2.show(R.string.network_error_tips);
    }
}
