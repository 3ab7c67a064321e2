package com.fennefen.module.forum;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down on the forum tab: reloads the index and asks for the "updated" notice.
 */
public class ForumRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	private final ForumFragment fragment;

	public ForumRefreshListener(ForumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.refreshState = 1;
		fragment.requestForumData();
	}
}
