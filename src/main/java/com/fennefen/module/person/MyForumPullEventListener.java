/*
 * Pull event listener for the my-posts list. It marks the next request as a refresh once the pull
 * reaches the refreshing state, for the requestList call that MyForumRefreshListener makes.
 */
package com.fennefen.module.person;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull that starts refreshing makes the coming answer a refresh of page 1.
 */
public class MyForumPullEventListener implements PullToRefreshBase.OnPullEventListener<ListView> {

	private final MyForumListFragment fragment;

	public MyForumPullEventListener(MyForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		// Other states, such as pulling or releasing, leave loadMode as it was.
		if (state == PullToRefreshBase.State.REFRESHING) {
			fragment.loadMode = MyForumListFragment.LOAD_MODE_REFRESH;
		}
	}
}
