package com.fennefen.module.person;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the back-to-top button while the user scrolls back up through the list, and hides it when
 * scrolling down or at the top.
 */
public class MyForumScrollListener implements AbsListView.OnScrollListener {

	private final MyForumListFragment fragment;

	public MyForumScrollListener(MyForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (fragment.topButton == null) {
			return;
		}
		if (firstVisibleItem == 0) {
			fragment.topButton.setVisibility(View.GONE);
		} else if (firstVisibleItem < fragment.lastOffset) {
			fragment.topButton.setVisibility(View.VISIBLE);
		} else if (firstVisibleItem > fragment.lastOffset) {
			fragment.topButton.setVisibility(View.GONE);
		}
		fragment.lastOffset = firstVisibleItem;
	}
}
