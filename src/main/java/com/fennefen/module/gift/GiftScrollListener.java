/*
 * Starts the shared load-more check from the list's own scroll events, as well as from the
 * pull-to-refresh last-item callback.
 */
package com.fennefen.module.gift;

import android.widget.AbsListView;

/**
 * Scrolling to the last row loads the next page, like coming to rest on it.
 */
public class GiftScrollListener implements AbsListView.OnScrollListener {

    private final SearchResultFragment fragment;

    public GiftScrollListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires only when the last row is on screen and the first row has scrolled off. For
        // example, with 20 rows, 8 visible from row 12 qualifies, but a short list that fits on
        // screen never loads. loadMore itself blocks repeat requests.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
                && view.getLastVisiblePosition() == totalItemCount - 1 && firstVisibleItem > 0) {
            LastItemVisibleListener.loadMore(fragment);
        }
    }
}
