/*
 * Adapter over keywords kept in SharedPreferences: loadHistory reads the saved comma-joined string
 * and reverses it into items, and getView shows each keyword with a button whose tag carries the
 * keyword and whose clicks go to the fragment. The constructor loads once; callers reload or
 * clear, then notify.
 */
package com.fennefen.module.forum.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.module.forum.ForumSearchActivity;
import com.fennefen.module.forum.ForumSearchHistoryFragment;
import com.fennefen.module.gift.GiftSearchTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Past forum search keywords, newest first, read from the comma-joined string that
 * ForumSearchHistoryFragment saves. Each row's arrow button carries the keyword as a GiftSearchTag
 * and reports to the fragment, which copies it into the search box.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private final Context context;
	private final int rowLayout;
	private final ForumSearchHistoryFragment fragment;
	private final List<String> items = new ArrayList<String>();

	/**
	 * rowLayout -1 takes the default row.
	 */
	public SearchHistoryAdapter(Context context, int rowLayout, ForumSearchHistoryFragment fragment) {
		this.context = context;
		this.rowLayout = rowLayout == -1 ? R.layout.item_forum_search_history : rowLayout;
		this.fragment = fragment;
		loadHistory();
	}

	/**
	 * Empties the rows without touching the saved preference; notifyDataSetChanged is left to the
	 * caller.
	 */
	public void clearItems() {
		items.clear();
	}

	public void loadHistory() {
		items.clear();
		SharedPreferences sp = context.getSharedPreferences(ForumSearchActivity.FORUM_SEARCH_HISTORY,
				Context.MODE_PRIVATE);
		// The preference file and its key share one name; a missing value gives "", which splits
		// into one empty string that the loop skips.
		String[] saved = sp.getString(ForumSearchActivity.FORUM_SEARCH_HISTORY, "").split(",");
		// Walking the array backwards puts the last saved keyword first, e.g. "a,b,c" yields c, b,
		// a; empty pieces such as those from ",," are dropped.
		for (int i = saved.length - 1; i >= 0; i--) {
			if (!TextUtils.isEmpty(saved[i])) {
				items.add(saved[i]);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
		}
		String keyword = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_history_keyword)).setText(keyword);
		ImageView addButton = (ImageView) convertView.findViewById(R.id.iv_add_btn);
		// The tag is replaced on every bind, so a recycled row's button reports its current
		// keyword and not an earlier one.
		addButton.setTag(new GiftSearchTag(keyword));
		addButton.setOnClickListener(fragment);
		return convertView;
	}
}
