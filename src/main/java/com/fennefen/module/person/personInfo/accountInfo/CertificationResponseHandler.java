/*
 * Handles the request for confirmed real-name data on CertificationInfoActivity. Success stores
 * the bean and calls showCertification. Failure swaps the loading view for the empty view, and
 * EmptyViewClickListener turns a tap on it into a new request.
 */
package com.fennefen.module.person.personInfo.accountInfo;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.SuccessCertificationBean;

/**
 * Confirmed real-name data: stored and shown; a failed request shows the retry view.
 */
public class CertificationResponseHandler extends HttpCallback<SuccessCertificationBean> {

    private final CertificationInfoActivity activity;

    public CertificationResponseHandler(CertificationInfoActivity activity, Class<SuccessCertificationBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(SuccessCertificationBean data) {
        // Set before showCertification, which works from this field; the bean is stored even when
        // null.
        activity.certification = data;
        activity.showCertification();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.loadingView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
