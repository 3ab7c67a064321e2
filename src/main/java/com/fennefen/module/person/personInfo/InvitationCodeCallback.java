/*
 * Handles the answer to the invitation code submission. The answer is stored. A "200" status
 * returns activity.invitationCode under the profile page's code extra with RESULT_CODE_SUCCESS and
 * closes; any other answer toasts the tips or a default text. onFinish closes the progress dialog
 * that InvitationCodeSubmitListener opened.
 */
package com.fennefen.module.person.personInfo;

import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.NicknameBean;
import com.elrevan.R;

/**
 * Invitation code answer: status "200" returns the code to the profile page, which then hides
 * the entry; otherwise the server's tips are shown and the page stays.
 */
public class InvitationCodeCallback extends HttpCallback<NicknameBean> {

    private final InvitationCodeActivity activity;

    public InvitationCodeCallback(InvitationCodeActivity activity, Class<NicknameBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(NicknameBean data) {
        activity.nicknameData = data;
        if (data != null && "200".equals(data.status)) {
            ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "提交成功" : data.tips);
            Intent intent = new Intent();
            // invitationCode was set by the submit listener from the trimmed input before sending,
            // so it is the code the server just accepted.
            intent.putExtra(PersonInfoActivity.INTENT_MODIFY_CODE, activity.invitationCode);
            activity.setResult(PersonInfoActivity.RESULT_CODE_SUCCESS, intent);
            activity.finish();
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "提交失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
    }

    @Override
    public void onFinish() {
        // Guarded so a missing or already closed dialog is left alone.
        if (activity.submitProgressDialog != null && activity.submitProgressDialog.isShowing()) {
            activity.submitProgressDialog.dismiss();
        }
    }
}
