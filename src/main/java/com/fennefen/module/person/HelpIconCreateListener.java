package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;

/**
 * The help icon shown for a page titled as the popularize tools opens the help and feedback list.
 */
public class HelpIconCreateListener implements View.OnClickListener {

	private final PersonTitleFragment fragment;

	public HelpIconCreateListener(PersonTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			fragment.startActivity(new Intent(fragment.getActivity(), HelpAndFeedbackActivity.class));
		}
	}
}
