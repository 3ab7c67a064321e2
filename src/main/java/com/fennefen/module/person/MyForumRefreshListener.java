package com.fennefen.module.person;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A finished pull requests the list in the mode the pull event set.
 */
public class MyForumRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	private final MyForumListFragment fragment;

	public MyForumRefreshListener(MyForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.requestList();
	}
}
