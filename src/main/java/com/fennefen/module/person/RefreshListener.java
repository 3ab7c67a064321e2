/*
 * Starts the help list over on a pull-down: the activity's page index goes back to 1 and its load
 * type becomes PULL_DOWN_REFRESH, both set before the question request is made.
 */
package com.fennefen.module.person;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the help list reloads it from page 1.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	private final HelpAndFeedbackActivity activity;

	public RefreshListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.pageIndex = 1;
		activity.loadType = HelpAndFeedbackActivity.PULL_DOWN_REFRESH;
		activity.requestQuestions();
	}
}
