/*
 * Both scroll callbacks are empty, so registering this listener changes nothing about scrolling,
 * about the fragment's state or about the requests it makes.
 */
package com.fennefen.module.person;

import android.widget.AbsListView;

/**
 * Scrolling of the results; paging is left to HelpQuestionLastItemListener.
 */
public class HelpQuestionScrollListener implements AbsListView.OnScrollListener {

	private final HelpQuestionListFragment fragment;

	public HelpQuestionScrollListener(HelpQuestionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
