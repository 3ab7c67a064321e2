package com.fennefen.module.person.donation;

import android.content.Intent;

import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.module.person.CheckPwdActivity;
import com.fennefen.module.person.personInfo.ChangePasswordActivity;
import com.fennefen.module.person.personInfo.ChangePhoneActivity;

/**
 * OK in the donation's set-up-first dialog, by code: 320 sets the login password (request 4),
 * 302 binds a phone (request 2), 303 sets the pay password (request 8). Each request reloads the
 * donation data when it comes back.
 */
public class ConfirmOkListener implements CommonConfirmDialog.OnOkBtnClickListener {

    private final LoveDonationActivity activity;
    private final CommonConfirmDialog dialog;
    private final int action;

    public ConfirmOkListener(LoveDonationActivity activity, CommonConfirmDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
        switch (action) {
            case 320:
                activity.startActivityForResult(new Intent(activity, ChangePasswordActivity.class), 4);
                break;
            case 302:
                Intent phoneIntent = new Intent(activity, ChangePhoneActivity.class);
                phoneIntent.putExtra("phone", "new");
                activity.startActivityForResult(phoneIntent, 2);
                break;
            case 303:
                activity.startActivityForResult(new Intent(activity, CheckPwdActivity.class), 8);
                break;
            default:
                break;
        }
    }
}
