/*
 * Scrolls the fragment's list to its first row and hides the top button.
 */
package com.fennefen.module.person;

import android.view.View;

/**
 * Back to the top of the list.
 */
public class TopButtonClickListener implements View.OnClickListener {

	private final MyForumListFragment fragment;

	public TopButtonClickListener(MyForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.scrollToPosition(0);
		fragment.topButton.setVisibility(View.GONE);
	}
}
