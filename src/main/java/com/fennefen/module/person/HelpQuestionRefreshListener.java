/*
 * Pull-to-refresh handler for the help search results. It resets the fragment to page 1 in refresh
 * mode and reloads. HelpQuestionCallback.onFinish ends the pull indicator whether the request
 * succeeds or fails.
 */
package com.fennefen.module.person;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the results reloads them from page 1.
 */
public class HelpQuestionRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	private final HelpQuestionListFragment fragment;

	public HelpQuestionRefreshListener(HelpQuestionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.pageNumber = 1;
		fragment.loadMode = HelpQuestionListFragment.LOAD_MODE_REFRESH;
		fragment.loadData();
	}
}
