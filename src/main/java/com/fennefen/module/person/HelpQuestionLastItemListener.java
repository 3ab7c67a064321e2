package com.fennefen.module.person;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Reaching the last result loads the next page unless the server said it was the bottom.
 */
public class HelpQuestionLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {

	private final HelpQuestionListFragment fragment;

	public HelpQuestionLastItemListener(HelpQuestionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		if (fragment.isBottom == 0) {
			fragment.loadMode = HelpQuestionListFragment.LOAD_MODE_NEXT_PAGE;
			fragment.loadData();
		}
	}
}
