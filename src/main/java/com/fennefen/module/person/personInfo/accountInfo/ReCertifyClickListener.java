package com.fennefen.module.person.personInfo.accountInfo;

import android.content.Intent;
import android.view.View;

import com.fennefen.module.person.setting.AccountAndSecurityActivity;

/**
 * "Certify again": opens the form; its RESULT_OK closes the refusal screen too.
 */
public class ReCertifyClickListener implements View.OnClickListener {

    private final UnPassCertificationActivity activity;

    public ReCertifyClickListener(UnPassCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UnCertificatedActivity.class);
        activity.startActivityForResult(intent, AccountAndSecurityActivity.REQUEST_CODE_CERTIFICATION);
    }
}
