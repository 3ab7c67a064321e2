package com.fennefen.module.person.personInfo.accountInfo;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.UnPassCertificationBean;

/**
 * Why the certification was refused: stored and shown; a failed request shows the retry view.
 */
public class UnPassResponseHandler extends HttpCallback<UnPassCertificationBean> {

    private final UnPassCertificationActivity activity;

    public UnPassResponseHandler(UnPassCertificationActivity activity, Class<UnPassCertificationBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UnPassCertificationBean data) {
        activity.certificationResult = data;
        activity.showResult();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.loadingView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
