/*
 * Starts QuestionHomeActivity with an explicit intent from HelpAndFeedbackActivity. The help list
 * is not finished, so it stays underneath.
 */
package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;

import com.fennefen.module.home.QuestionHomeActivity;

/**
 * The title's right button: feedback, on the questions home.
 */
public class NavigationClickListener implements View.OnClickListener {

	private final HelpAndFeedbackActivity activity;

	public NavigationClickListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, QuestionHomeActivity.class));
	}
}
