/*
 * Pull-to-refresh callback that sets the fragment's load state and then asks it to load.
 */
package com.fennefen.module.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down on the post list reloads its first page.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final ForumListFragment fragment;

    public RefreshListener(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // loadState is set before loadData() so that call already sees the value 1 when it runs.
        fragment.loadState = 1;
        fragment.loadData();
    }
}
