package com.fennefen.module.forum;

import android.view.View;

/**
 * Tapping the "no data, tap to refresh" text loads the first page again.
 */
public class EmptyViewClickListener implements View.OnClickListener {

    private final ForumListFragment fragment;

    public EmptyViewClickListener(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadState = 0;
        fragment.loadData();
    }
}
