/*
 * Maps the IME search action or a hardware enter key-down to a click on the activity's search
 * button, reusing its click logic.
 */
package com.fennefen.module.forum;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search (or enter) key searches like the search button.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {

	private final ForumSearchActivity activity;

	public SearchEditorActionListener(ForumSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// event can be null for IME actions, so it is checked first; only ACTION_DOWN counts, so
		// the matching key-up does not search again.
		boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN;
		if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
			activity.mSearchButton.performClick();
			return true;
		}
		return false;
	}
}
