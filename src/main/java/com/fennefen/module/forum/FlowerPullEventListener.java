/*
 * Labels the ranking list's pull view with how long ago the fragment last updated, but only while
 * the list is in the pull-to-refresh state and only once an update time has been recorded.
 */
package com.fennefen.module.forum;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * While the ranking list is pulled, its pull view's label tells when it was last updated.
 */
public class FlowerPullEventListener implements PullToRefreshBase.OnPullEventListener<ListView> {

	private final ForumFlowerFragment fragment;

	public FlowerPullEventListener(ForumFlowerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		// A lastUpdateTime of zero means no update yet, so the label is left as it was; the span
		// is given in whole minutes, so an update three minutes back reads as three minutes ago.
		if (state == PullToRefreshBase.State.PULL_TO_REFRESH && fragment.lastUpdateTime > 0) {
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + DateUtils.getRelativeTimeSpanString(
					fragment.lastUpdateTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
		}
	}
}
