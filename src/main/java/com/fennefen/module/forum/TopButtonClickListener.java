package com.fennefen.module.forum;

import android.view.View;

/**
 * The "top" button scrolls the post list back to its first row.
 */
public class TopButtonClickListener implements View.OnClickListener {

    private final ForumListFragment fragment;

    public TopButtonClickListener(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scrollToPosition(0);
        v.setVisibility(View.GONE);
    }
}
