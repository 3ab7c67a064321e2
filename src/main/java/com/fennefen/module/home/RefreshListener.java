package com.fennefen.module.home;

import android.widget.ExpandableListView;

import com.fennefen.common.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down refresh of the home list: updates the shown data and lets the update notice show.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {

    private final HomeFragment fragment;

    public RefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        fragment.refreshMode = 1;
        fragment.forceRefresh = false;
        fragment.requestHomeInfo(AppConfig.isShoujiSite);
    }
}
