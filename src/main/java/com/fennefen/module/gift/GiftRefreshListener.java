package com.fennefen.module.gift;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down refresh of the gift list with the current sort, category and keyword.
 */
public class GiftRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final SearchResultFragment fragment;

    public GiftRefreshListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadMode = fragment.STATE_REFRESH;
        fragment.requestGifts();
    }
}
