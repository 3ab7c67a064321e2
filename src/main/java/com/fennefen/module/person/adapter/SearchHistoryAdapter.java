/*
 * Lists past help searches, newest first, capped at maxCount rows. loadData reads the stored comma
 * list, walks it from the end so the newest keyword comes first, and skips empty pieces. clearData
 * only empties the in-memory list and leaves the stored string as it is. Neither method calls
 * notifyDataSetChanged, so the caller must. getView binds each keyword and hands the add button's
 * clicks, with the keyword as tag, to the shared listener.
 */
package com.fennefen.module.person.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.module.gift.GiftSearchTag;
import com.fennefen.module.person.QuestionSearchActivity;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Help search history, read from the preferences file and key
 * QuestionSearchActivity.QUESIONT_SEARCH_HISTORY (a comma list, newest last) and shown newest
 * first. Each row's add button carries its keyword as a GiftSearchTag and goes to the listener.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final int maxCount;
    private final View.OnClickListener listener;
    /**
     * Filled by loadData in display order, newest first; getView reads rows from it by position.
     */
    private final List<String> keywords = new ArrayList<String>();

    /**
     * maxCount limits the rows; -1 shows all.
     */
    public SearchHistoryAdapter(Context context, int maxCount, View.OnClickListener listener) {
        this.context = context;
        this.maxCount = maxCount;
        this.listener = listener;
        loadData();
    }

    public void loadData() {
        keywords.clear();
        String stored = context.getSharedPreferences(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, "");
        // An empty stored string splits to one empty piece, which the isEmpty check drops, leaving
        // no rows.
        String[] words = stored.split(",");
        for (int i = words.length - 1; i >= 0; i--) {
            // Only a positive maxCount caps the rows, so -1 or 0 shows all. Example: stored
            // "a,b,c,d" with maxCount 2 gives rows d, then c.
            if (maxCount > 0 && keywords.size() >= maxCount) {
                break;
            }
            // Empty pieces from doubled or leading commas are skipped and don't count toward
            // maxCount.
            if (!TextUtils.isEmpty(words[i])) {
                keywords.add(words[i]);
            }
        }
    }

    public void clearData() {
        keywords.clear();
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public String getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_search_history, parent, false);
        }
        String keyword = keywords.get(position);
        ((TextView) convertView.findViewById(R.id.tv_history_keyword)).setText(keyword);
        View addButton = convertView.findViewById(R.id.iv_add_btn);
        // A fresh tag is set on each bind, so a recycled row's button reports its current keyword
        // and not the one it showed before.
        addButton.setTag(new GiftSearchTag(keyword));
        addButton.setOnClickListener(listener);
        return convertView;
    }
}
