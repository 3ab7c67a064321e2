package com.fennefen.module.forum;

import android.view.View;

/**
 * Runs once the list is attached: gives it the fragment's adapter and starts it at the top with
 * the "top" button hidden.
 */
public class InitScrollRunnable implements Runnable {

    private final ForumListFragment fragment;

    public InitScrollRunnable(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.listView == null) {
            return;
        }
        if (fragment.listView.getAdapter() == null) {
            fragment.listView.setAdapter(fragment.adapter);
        }
        fragment.listView.setSelection(0);
        fragment.topButton.setVisibility(View.GONE);
    }
}
