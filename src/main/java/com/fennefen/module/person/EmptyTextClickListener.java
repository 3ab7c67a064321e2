/*
 * Click handler on HelpAndFeedbackActivity's failure notice. It swaps the empty view for the
 * loading view and requests the questions again in first-entry mode.
 */
package com.fennefen.module.person;

import android.view.View;

/**
 * Tapping the failure notice loads the help list again.
 */
public class EmptyTextClickListener implements View.OnClickListener {

	private final HelpAndFeedbackActivity activity;

	public EmptyTextClickListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setEmptyViewVisible(false);
		activity.setLoadingViewVisible(true);
		// Unlike EmptyRetryListener, pageIndex is not reset here, so the request keeps the page
		// the activity last held.
		activity.loadType = HelpAndFeedbackActivity.FIRST_INTOPAGE;
		activity.requestQuestions();
	}
}
