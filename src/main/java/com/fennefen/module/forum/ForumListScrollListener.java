package com.fennefen.module.forum;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the "top" button while the user scrolls back up through the list and hides it while
 * scrolling down or at the top.
 */
public class ForumListScrollListener implements AbsListView.OnScrollListener {

    private final ForumListFragment fragment;

    public ForumListScrollListener(ForumListFragment fragment) {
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
        } else if (firstVisibleItem < fragment.lastFirstVisibleItem) {
            fragment.topButton.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem > fragment.lastFirstVisibleItem) {
            fragment.topButton.setVisibility(View.GONE);
        }
        fragment.lastFirstVisibleItem = firstVisibleItem;
    }
}
