/*
 * Fills the search box with the tapped history keyword, puts the cursor after it and starts the
 * search through the activity's search-button click.
 */
package com.fennefen.module.person;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a history row searches its keyword again.
 */
public class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {

    private final QuestionSearchHistoryFragment fragment;

    public SearchHistoryItemClickListener(QuestionSearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The host must be a live QuestionSearchActivity, since its search box and button are used
        // below; otherwise the tap does nothing.
        if (!(fragment.activity instanceof QuestionSearchActivity) || fragment.activity.isFinishing()) {
            return;
        }
        String keyword = fragment.adapter.getItem(position);
        QuestionSearchActivity activity = (QuestionSearchActivity) fragment.activity;
        activity.mSearchContent.setText(keyword);
        activity.mSearchContent.setSelection(keyword.length());
        activity.onClick(activity.mSearchButton);
    }
}
