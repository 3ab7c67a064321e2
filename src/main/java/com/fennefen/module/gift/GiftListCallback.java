/*
 * Feeds gift list responses into SearchResultFragment, and loadMode separates the first load from
 * a refresh or a load-more. Every result goes to handleGiftList except a null one on the first
 * load. onFinish ends the refresh animation and removes the load-more footer. It also recomputes
 * hasMore from the page counters.
 */
package com.fennefen.module.gift;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.gift.model.GiftList;
import com.elrevan.R;

/**
 * Result of a gift list request. A failed first load shows the retry view; a failed refresh or
 * load-more shows a toast.
 */
public class GiftListCallback extends HttpCallback<GiftList> {

    private final SearchResultFragment fragment;

    public GiftListCallback(SearchResultFragment fragment, Class<GiftList> clazz) {
        super(clazz);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(GiftList result) {
        // A detached fragment may have lost its views, so nothing is updated.
        if (!fragment.isAdded()) {
            return;
        }
        // A null result during a refresh or a load-more still reaches handleGiftList.
        if (result == null && fragment.loadMode == fragment.STATE_DEFAULT) {
            showRetry();
            return;
        }
        fragment.handleGiftList(result);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment.loadMode == fragment.STATE_DEFAULT) {
            showRetry();
        } else {
            ToastUtils2.show(R.string.network_not_force);
        }
    }

    @Override
    public void onFinish() {
        fragment.refreshListView.onRefreshComplete();
        if (fragment.giftListView.getFooterViewsCount() > 0) {
            fragment.giftListView.removeFooterView(fragment.footerView);
        }
        // This reopens paging after LastItemVisibleListener.loadMore set hasMore to false. A
        // nextPage of 3 with 3 total pages gives true, and a nextPage of 4 gives false.
        fragment.hasMore = fragment.nextPage <= fragment.totalPages;
    }

    private void showRetry() {
        fragment.emptyText.setText(R.string.nodata_clicktorefresh);
        fragment.setViewVisibility(false, true, false, false);
    }
}
