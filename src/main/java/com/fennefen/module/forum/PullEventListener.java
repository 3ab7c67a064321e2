package com.fennefen.module.forum;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Tracks a pull on the post list: while it lasts, automatic next-page loading holds off, and the
 * pull view's label tells when the list was last updated.
 */
public class PullEventListener implements PullToRefreshBase.OnPullEventListener<ListView> {

    private final ForumListFragment fragment;

    public PullEventListener(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
            PullToRefreshBase.Mode direction) {
        fragment.refreshing = state != PullToRefreshBase.State.RESET;
        if (state == PullToRefreshBase.State.PULL_TO_REFRESH && fragment.lastRefreshTime > 0) {
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + DateUtils.getRelativeTimeSpanString(
                    fragment.lastRefreshTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        }
    }
}
