/*
 * Both scroll callbacks are empty, so attaching this listener to the help list alters neither
 * scrolling nor the activity's paging state.
 */
package com.fennefen.module.person;

import android.widget.AbsListView;

/**
 * Scrolling of the help list; paging is left to LastItemVisibleListener.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

	private final HelpAndFeedbackActivity activity;

	public ListScrollListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
