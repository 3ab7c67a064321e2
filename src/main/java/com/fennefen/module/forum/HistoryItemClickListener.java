/*
 * Puts the tapped history keyword into the search activity's box and clicks its search button, so
 * the normal search path runs.
 */
package com.fennefen.module.forum;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a past keyword searches it again.
 */
public class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	private final ForumSearchHistoryFragment fragment;

	public HistoryItemClickListener(ForumSearchHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Nothing happens when the fragment is not inside the search activity, has no adapter, or
		// the position is out of range.
		if (!(fragment.getActivity() instanceof ForumSearchActivity) || fragment.adapter == null
				|| position < 0 || position >= fragment.adapter.getCount()) {
			return;
		}
		ForumSearchActivity activity = (ForumSearchActivity) fragment.getActivity();
		String keyword = fragment.adapter.getItem(position);
		activity.mSearchContent.setText(keyword);
		// The cursor goes to the end of the keyword, for example offset 4 for a four-letter word.
		activity.mSearchContent.setSelection(keyword.length());
		activity.mSearchButton.performClick();
	}
}
