package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;

/**
 * The help icon of the popularize tools page opens the help and feedback list.
 */
public class HelpIconClickListener implements View.OnClickListener {

	private final PersonTitleFragment fragment;

	public HelpIconClickListener(PersonTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			fragment.startActivity(new Intent(fragment.getActivity(), HelpAndFeedbackActivity.class));
		}
	}
}
