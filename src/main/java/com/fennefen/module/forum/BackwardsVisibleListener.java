package com.fennefen.module.forum;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Reaching the end of the post list shows the footer and loads the next page, unless the server
 * reported the last page or a pull is under way. Once paging has gone manual (the footer shows
 * "load more"), the footer only comes back and waits for a tap.
 */
public class BackwardsVisibleListener implements PullToRefreshBase.c {

    private final ForumListFragment fragment;

    public BackwardsVisibleListener(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackwardsItemVisible() {
        if (fragment.listView == null || fragment.adapter == null || fragment.adapter.getCount() == 0
                || fragment.isBottom == 1 || fragment.refreshing) {
            return;
        }
        if (fragment.listView.getFooterViewsCount() == 0) {
            fragment.listView.addFooterView(fragment.footerView, null, false);
        }
        if (!fragment.loadMoreTriggered) {
            fragment.loadState = 2;
            fragment.loadData();
        }
    }
}
