/*
 * Retry tap shared by two screens. The constructor that ran decides which activity is set, and
 * onClick hides that screen's empty view, shows loading and repeats its request.
 */
package com.fennefen.module.person.personInfo.accountInfo;

import android.view.View;

/**
 * Tap on the empty view of the certification info or refusal screen: show loading and ask again.
 */
public class EmptyViewClickListener implements View.OnClickListener {

    /**
     * Only one of these two fields is set, by whichever constructor ran; the other stays null.
     */
    private CertificationInfoActivity infoActivity;
    private UnPassCertificationActivity unPassActivity;

    public EmptyViewClickListener(CertificationInfoActivity activity) {
        this.infoActivity = activity;
    }

    public EmptyViewClickListener(UnPassCertificationActivity activity) {
        this.unPassActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The info screen is checked first; with neither field set, the tap does nothing.
        if (infoActivity != null) {
            infoActivity.emptyView.setVisibility(View.GONE);
            infoActivity.loadingView.setVisibility(View.VISIBLE);
            infoActivity.requestCertification();
        } else if (unPassActivity != null) {
            unPassActivity.emptyView.setVisibility(View.GONE);
            unPassActivity.loadingView.setVisibility(View.VISIBLE);
            unPassActivity.requestCertificationInfo();
        }
    }
}
