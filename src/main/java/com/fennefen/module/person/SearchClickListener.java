package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;

/**
 * The search button above the help list opens the help search.
 */
public class SearchClickListener implements View.OnClickListener {

	private final HelpAndFeedbackActivity activity;

	public SearchClickListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, QuestionSearchActivity.class));
	}
}
