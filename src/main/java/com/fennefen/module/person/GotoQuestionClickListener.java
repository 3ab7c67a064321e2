package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;

import com.fennefen.module.home.AskQuestionActivity;

/**
 * "Go ask" under an empty search result: the user asks the question instead.
 */
public class GotoQuestionClickListener implements View.OnClickListener {

	private final HelpQuestionListFragment fragment;

	public GotoQuestionClickListener(HelpQuestionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			fragment.startActivity(new Intent(fragment.getActivity(), AskQuestionActivity.class));
		}
	}
}
