package com.fennefen.module.gift;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * At the end of the list the next page is requested, while one remains and no page is loading.
 * The footer shows while it loads.
 */
public class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {

    private final SearchResultFragment fragment;

    public LastItemVisibleListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        loadMore(fragment);
    }

    static void loadMore(SearchResultFragment fragment) {
        if (!fragment.hasMore || fragment.gifts.isEmpty() || fragment.nextPage < 2 || fragment.nextPage > fragment.totalPages
                || fragment.refreshListView.isRefreshing()) {
            return;
        }
        // 加载中不再重复请求
        fragment.hasMore = false;
        if (fragment.giftListView.getFooterViewsCount() == 0) {
            fragment.giftListView.addFooterView(fragment.footerView);
        }
        fragment.loadMode = fragment.STATE_LOAD_MORE;
        fragment.requestGifts();
    }
}
