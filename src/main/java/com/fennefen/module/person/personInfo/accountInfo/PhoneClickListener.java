package com.fennefen.module.person.personInfo.accountInfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elrevan.R;

/**
 * The support-line row: opens the dialer with the service number filled in.
 */
public class PhoneClickListener implements View.OnClickListener {

    private final Activity activity;

    public PhoneClickListener(CertificationInfoActivity activity) {
        this.activity = activity;
    }

    public PhoneClickListener(UnPassCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String number = activity.getString(R.string.service_phone_number);
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }
}
