package com.fennefen.module.person;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Reaching the last row loads the next page, with the loading footer shown, while more may come.
 */
public class MyForumLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {

	private final MyForumListFragment fragment;

	public MyForumLastItemListener(MyForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		if (!fragment.hasMore) {
			return;
		}
		fragment.loadMode = MyForumListFragment.LOAD_MODE_NEXT_PAGE;
		if (fragment.footerView != null && fragment.listView.getFooterViewsCount() == 0) {
			fragment.footerView.setVisibility(View.VISIBLE);
			fragment.listView.addFooterView(fragment.footerView);
		}
		fragment.requestList();
	}
}
