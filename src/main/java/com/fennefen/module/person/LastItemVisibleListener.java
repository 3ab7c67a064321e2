package com.fennefen.module.person;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Reaching the last help question loads the next page unless the server said it was the bottom.
 */
public class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {

	private final HelpAndFeedbackActivity activity;

	public LastItemVisibleListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.bottomFlag == 0) {
			activity.loadType = HelpAndFeedbackActivity.LOAD_MORE;
			activity.requestQuestions();
		}
	}
}
