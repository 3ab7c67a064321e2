/*
 * Handles the answer to the donation home request for LoveDonationActivity by writing straight
 * into that activity's loadingView, emptyView and homeBean fields.
 */
package com.fennefen.module.person.donation;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.DonationHomeBean;

/**
 * Donation home data: kept (the donate checks read it) and shown; an answer without data, or a
 * failed request, shows the retry view.
 */
public class HomeRequestCallback extends HttpCallback<DonationHomeBean> {

    private final LoveDonationActivity activity;

    public HomeRequestCallback(LoveDonationActivity activity, Class<DonationHomeBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(DonationHomeBean data) {
        // A finishing activity is left alone, since its views are no longer shown.
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        // Only status 200 with non-null data counts; for example status 500 or a null body both
        // end at the retry view, and homeBean keeps its previous value.
        if (data == null || data.status != 200 || data.data == null) {
            activity.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        activity.homeBean = data;
        activity.emptyView.setVisibility(View.GONE);
        // Hands the answer to the activity's access$3700 only after homeBean holds it.
        LoveDonationActivity.access$3700(activity, data);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Same guard as onSuccess: a finishing activity gets no view changes.
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
