/*
 * Loads saved search keywords into an in-memory list, newest first and capped by maxCount. Each
 * keyword is bound to a row whose add button carries it in a GiftSearchTag and reports clicks to
 * the shared listener.
 */
package com.fennefen.module.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.module.gift.GiftSearchTag;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift search history from prefs file and key "search_history" (a comma list, newest last),
 * shown newest first. Each row's add button carries a GiftSearchTag and goes to the listener.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final int maxCount;
    private final View.OnClickListener listener;
    private final List<String> histories = new ArrayList<String>();

    /**
     * maxCount limits the rows shown; -1 shows all.
     */
    public SearchHistoryAdapter(Context context, int maxCount, View.OnClickListener listener) {
        this.context = context;
        this.maxCount = maxCount;
        this.listener = listener;
        loadHistory();
    }

    /**
     * Rebuilds the list from scratch on each call, so it can be called again to pick up what is
     * stored now.
     */
    public void loadHistory() {
        histories.clear();
        String stored = context.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", "");
        String[] keywords = stored.split(",");
        // Walks the stored keywords from last to first to get newest first, skipping blanks.
        // Example: stored "a,,b,c" with maxCount 2 gives c, b and stops; an empty stored value
        // splits to one empty string and gives no rows.
        for (int i = keywords.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(keywords[i])) {
                histories.add(keywords[i]);
            }
            // The cap is checked only when maxCount is positive, so 0 and -1 both keep every
            // keyword.
            if (maxCount > 0 && histories.size() >= maxCount) {
                break;
            }
        }
    }

    public void clearHistory() {
        histories.clear();
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public String getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, since keywords have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_search_history_item, parent, false);
        }
        String keyword = histories.get(position);
        ((TextView) convertView.findViewById(R.id.tv_history_keyword)).setText(keyword);
        ImageView addButton = (ImageView) convertView.findViewById(R.id.iv_add_btn);
        addButton.setTag(new GiftSearchTag(keyword));
        addButton.setOnClickListener(listener);
        return convertView;
    }
}
