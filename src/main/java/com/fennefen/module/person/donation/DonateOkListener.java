/*
 * Closes the thank-you page on OK, and control returns to the donation page that opened it for
 * result.
 */
package com.fennefen.module.person.donation;

import android.view.View;

/**
 * "OK" on the thank-you page.
 */
public class DonateOkListener implements View.OnClickListener {

    private final DonateSuccessActivity activity;

    public DonateOkListener(DonateSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
