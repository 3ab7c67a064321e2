package com.fennefen.module.person;

import android.view.View;

/**
 * The back arrow of the signs and certificates screen.
 */
public class BackClickListener2 implements View.OnClickListener {

    private final SignsCertificatesActivity activity;

    public BackClickListener2(SignsCertificatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
