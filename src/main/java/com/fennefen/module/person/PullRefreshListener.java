package com.fennefen.module.person;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the person page down reloads its data; the answer then ends the refresh.
 */
public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	private final PersonFragment fragment;

	public PullRefreshListener(PersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.refreshing = true;
		fragment.loadPersonData();
	}
}
