/*
 * Reruns a past search by putting the row's keyword into the activity's search box. It then calls
 * the activity's own click handler with the search button, so the search takes the same path as a
 * tap on that button.
 */
package com.fennefen.module.gift;

import android.view.View;
import android.widget.AdapterView;

/**
 * A history row searches its keyword again.
 */
public class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    private final SearchHistoryFragment fragment;

    public HistoryItemClickListener(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The tap is ignored if the row item is not a String or the fragment is not attached to a
        // GiftSearchActivity.
        if (!(item instanceof String) || !(fragment.getActivity() instanceof GiftSearchActivity)) {
            return;
        }
        GiftSearchActivity activity = (GiftSearchActivity) fragment.getActivity();
        String keyword = (String) item;
        activity.mSearchContent.setText(keyword);
        // Puts the cursor after the last character of the keyword.
        activity.mSearchContent.setSelection(keyword.length());
        activity.onClick(activity.mSearchButton);
    }
}
