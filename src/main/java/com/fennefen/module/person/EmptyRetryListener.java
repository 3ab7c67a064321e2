package com.fennefen.module.person;

import android.view.View;

/**
 * "Reload" of the failure view: the help list loads again from page 1.
 */
public class EmptyRetryListener implements View.OnClickListener {

	private final HelpAndFeedbackActivity activity;

	public EmptyRetryListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setEmptyViewVisible(false);
		activity.setLoadingViewVisible(true);
		activity.pageIndex = 1;
		activity.loadType = HelpAndFeedbackActivity.FIRST_INTOPAGE;
		activity.requestQuestions();
	}
}
