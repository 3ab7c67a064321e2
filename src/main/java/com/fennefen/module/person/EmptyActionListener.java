package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;

import com.fennefen.module.home.AskQuestionActivity;

/**
 * "Ask" of the failure view: when no help answers, the user can ask a question.
 */
public class EmptyActionListener implements View.OnClickListener {

	private final HelpAndFeedbackActivity activity;

	public EmptyActionListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AskQuestionActivity.class));
	}
}
