package com.fennefen.module.person;

import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;

import com.elrevan.R;

/**
 * Editing the search text after a search brings the history back in place of the results, so the
 * next search shows the results of the new keyword.
 */
public class SearchTextWatcher implements TextWatcher {

    private final QuestionSearchActivity activity;

    public SearchTextWatcher(QuestionSearchActivity activity) {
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
        if (activity.historyFragment != null && !activity.historyFragment.isAdded() && !activity.isFinishing()) {
            activity.mSearchContent.setCursorVisible(true);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.rl_search_content, activity.historyFragment);
            ft.commitAllowingStateLoss();
        }
    }
}
