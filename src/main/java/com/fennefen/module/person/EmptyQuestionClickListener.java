/*
 * Click handler on the help search fragment's failure view. It swaps the failure notice for the
 * loading view and starts a fresh load.
 */
package com.fennefen.module.person;

import android.view.View;

/**
 * Tapping the failure notice runs the search again from page 1.
 */
public class EmptyQuestionClickListener implements View.OnClickListener {

	private final HelpQuestionListFragment fragment;

	public EmptyQuestionClickListener(HelpQuestionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setEmptyVisible(false);
		fragment.setLoadingVisible(true);
		// Paging state is reset before loadData runs, so the reload starts over at page 1 in
		// create mode.
		fragment.pageNumber = 1;
		fragment.loadMode = HelpQuestionListFragment.LOAD_MODE_CREATE;
		fragment.loadData();
	}
}
