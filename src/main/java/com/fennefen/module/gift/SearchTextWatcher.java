/*
 * Watches the search box and, when its text becomes empty, puts the history fragment back into the
 * content area in place of the results.
 */
package com.fennefen.module.gift;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrevan.R;

/**
 * Clearing the search box brings the history back in place of the results.
 */
public class SearchTextWatcher implements TextWatcher {

    private final GiftSearchActivity activity;

    public SearchTextWatcher(GiftSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips the swap when the history fragment is already added or the activity is finishing;
        // commitAllowingStateLoss keeps the commit from throwing if the state was already saved.
        if (s.length() == 0 && activity.historyFragment != null && !activity.historyFragment.isAdded()
                && !activity.isFinishing()) {
            activity.mSearchContent.setCursorVisible(true);
            activity.getFragmentManager().beginTransaction()
                    .replace(R.id.rl_search_content, activity.historyFragment).commitAllowingStateLoss();
        }
    }
}
