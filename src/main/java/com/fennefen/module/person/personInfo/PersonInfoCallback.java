/*
 * Handles the profile load for PersonInfoActivity. Success stores the bean, hides the empty view
 * and redraws the page. Failure hides the loading view and shows the empty view, and
 * PersonInfoRetryListener turns a tap on it into a new load.
 */
package com.fennefen.module.person.personInfo;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.PersonInfoBean;

/**
 * Profile answer: stores the bean and fills the page; a failed request shows the retry view.
 */
public class PersonInfoCallback extends HttpCallback<PersonInfoBean> {

    private final PersonInfoActivity activity;

    public PersonInfoCallback(PersonInfoActivity activity, Class<PersonInfoBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(PersonInfoBean data) {
        // Skipped once the activity is finishing, so the views of a closing page are not touched.
        if (activity.isFinishing()) {
            return;
        }
        activity.personInfo = data;
        activity.emptyView.setVisibility(View.GONE);
        // refreshView works from personInfo, so the field is set first.
        activity.refreshView();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
