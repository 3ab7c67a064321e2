/*
 * Watches the search box and, only when it becomes empty, makes the cursor visible and swaps the
 * history fragment into the search content area.
 */
package com.fennefen.module.forum;

import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.elrevan.R;

/**
 * Clearing the search box brings the history back in place of the results, with the cursor shown.
 */
public class SearchTextWatcher implements TextWatcher {

	private final ForumSearchActivity activity;

	public SearchTextWatcher(ForumSearchActivity activity) {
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
		// Non-empty text returns early, as does a finishing activity, so no transaction starts
		// while the activity closes.
		if (!TextUtils.isEmpty(s) || activity.isFinishing()) {
			return;
		}
		activity.mSearchContent.setCursorVisible(true);
		// isAdded() keeps repeated clears from replacing with a fragment already shown;
		// commitAllowingStateLoss lets the commit go through even after the activity's state is
		// saved.
		if (activity.historyFragment != null && !activity.historyFragment.isAdded()) {
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.rl_search_content, activity.historyFragment);
			transaction.commitAllowingStateLoss();
		}
	}
}
