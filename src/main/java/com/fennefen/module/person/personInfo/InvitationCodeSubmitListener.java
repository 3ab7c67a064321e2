/*
 * Checks the invitation code input, stores the trimmed code on the activity, shows a progress
 * dialog and calls submitInvitationCode. InvitationCodeCallback later reads the stored code and
 * closes the dialog.
 */
package com.fennefen.module.person.personInfo;

import android.text.TextUtils;
import android.view.View;

import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;

/**
 * OK button: an empty code only repeats the hint; otherwise the code is kept and sent.
 */
public class InvitationCodeSubmitListener implements View.OnClickListener {

    private final InvitationCodeActivity activity;

    public InvitationCodeSubmitListener(InvitationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String code = activity.invitationCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // The input's hint text doubles as the empty-input message.
            ToastUtils2.show(activity.invitationCodeEdit.getHint().toString());
            return;
        }
        // Stored before sending, because the callback returns this value to the profile page.
        activity.invitationCode = code;
        if (activity.submitProgressDialog == null || !activity.submitProgressDialog.isShowing()) {
            activity.submitProgressDialog = new ProgressDialog(activity, R.style.WaitingDialogStyle);
            activity.submitProgressDialog.show();
        }
        activity.submitInvitationCode();
    }
}
