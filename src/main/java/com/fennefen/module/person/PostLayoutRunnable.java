package com.fennefen.module.person;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Once the list is laid out: pulling works from both ends, and the list gets its adapter.
 */
public class PostLayoutRunnable implements Runnable {

	private final MyForumListFragment fragment;

	public PostLayoutRunnable(MyForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.refreshListView.getRefreshableView() != null) {
			fragment.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			fragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		fragment.refreshListView.setAdapter(fragment.adapter);
	}
}
