package com.fennefen.module.gift;

import android.view.View;

/**
 * Tapping the error view loads the gift list again from its first page.
 */
public class EmptyViewClickListener implements View.OnClickListener {

    private final SearchResultFragment fragment;

    public EmptyViewClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.initData();
    }
}
