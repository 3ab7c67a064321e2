package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;

import com.fennefen.module.home.QuestionHomeActivity;

/**
 * The feedback icon of the help page opens the questions home, where feedback is asked.
 */
public class FeedbackIconClickListener implements View.OnClickListener {

	private final PersonTitleFragment fragment;

	public FeedbackIconClickListener(PersonTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			fragment.startActivity(new Intent(fragment.getActivity(), QuestionHomeActivity.class));
		}
	}
}
