/*
 * Validates the password form and starts the request. It reads the three fields, trimmed, into the
 * activity and stops at the first empty or mismatching entry with a toast. Otherwise it shows a
 * progress dialog and calls setLoginPassword when the account has no password ("300"), or
 * changePassword otherwise. The callbacks' onFinish dismisses that dialog.
 */
package com.fennefen.module.person.personInfo;

import android.text.TextUtils;
import android.view.View;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;

/**
 * Submit button. With login-password status "300" (none set) only the new password and its
 * confirmation are asked; otherwise the old one too. The first missing or mismatching field is
 * reported and nothing is sent.
 */
public class ChangePasswordSubmitListener implements View.OnClickListener {

    private final ChangePasswordActivity activity;

    public ChangePasswordSubmitListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mode is read from the stored status on each tap, so it follows SetPasswordCallback
        // moving the status to "200".
        boolean setMode = "300".equals(AppConfig.getInstance(AllianceApplication.appContext).getStatus());
        // Trimming makes a field of only spaces count as empty; for example "  " becomes "" and
        // the tap stops at the matching toast.
        activity.oldPassword = activity.oldPwdEdit.getText().toString().trim();
        activity.newPassword = activity.newPwdEdit.getText().toString().trim();
        activity.confirmPassword = activity.confirmPwdEdit.getText().toString().trim();
        // In set mode the old-password field is not checked at all, even when filled.
        if (!setMode && TextUtils.isEmpty(activity.oldPassword)) {
            ToastUtils2.show("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(activity.newPassword)) {
            ToastUtils2.show("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(activity.confirmPassword)) {
            ToastUtils2.show("请再次输入新密码");
            return;
        }
        // Compared after trimming, so "abc " and "abc" match.
        if (!activity.newPassword.equals(activity.confirmPassword)) {
            ToastUtils2.show("两次输入的新密码不一致");
            return;
        }
        // A new dialog is made only when none is showing, so repeated taps reuse the dialog
        // already on screen.
        if (activity.submitProgressDialog == null || !activity.submitProgressDialog.isShowing()) {
            activity.submitProgressDialog = new ProgressDialog(activity, R.style.WaitingDialogStyle);
            activity.submitProgressDialog.show();
        }
        if (setMode) {
            activity.setLoginPassword(activity.newPassword);
        } else {
            activity.changePassword(activity.oldPassword, activity.newPassword, activity.confirmPassword);
        }
    }
}
