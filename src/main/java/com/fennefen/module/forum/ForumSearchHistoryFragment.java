/*
 * Shows past forum search keywords, kept as one comma-joined string in shared preferences under
 * FORUM_SEARCH_HISTORY. The adapter is built in onCreateView, so reloadHistory and clearHistory
 * need the view to exist first. ForumSearchActivity calls saveSearchHistory and then reloadHistory
 * on each search. Tapping a row's add button copies that keyword into the activity's search box.
 */
package com.fennefen.module.forum;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.module.forum.adapter.SearchHistoryAdapter;
import com.fennefen.module.gift.GiftSearchTag;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ForumSearchHistoryFragment extends Fragment implements OnClickListener {

	private View rootView;
	private ListView listView;
	Activity activity;
	public SearchHistoryAdapter adapter ;
	private TextView clearButton;
	
	/**
	 * Removes the whole stored string, then empties and reloads the adapter so the list redraws
	 * with nothing in it.
	 */
	private void clearHistory() {
        SharedPreferences sp = getActivity().getSharedPreferences(ForumSearchActivity.FORUM_SEARCH_HISTORY,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.remove(ForumSearchActivity.FORUM_SEARCH_HISTORY);
        editor.apply();
        adapter.clearItems();
        adapter.loadHistory();
        adapter.notifyDataSetChanged();
    }
    
    public void reloadHistory(){
    	adapter.loadHistory();
        adapter.notifyDataSetChanged();
    }
	
    /**
     * Appends key as the newest entry, last in the string. Java's split drops trailing empty
     * strings, so a stored "a,b," splits into [a, b]. Saving "a" then gives "b,a,". An empty store
     * splits into [""]; that empty entry is removed and "key," is saved.
     */
    public void saveSearchHistory(String key, Context context) {
        // An empty key returns without writing anything.
        if (key.length() < 1) return;      
        SharedPreferences sp = context.getSharedPreferences(ForumSearchActivity.FORUM_SEARCH_HISTORY,
                Context.MODE_PRIVATE);
        String longhistory = sp.getString(ForumSearchActivity.FORUM_SEARCH_HISTORY, "");

        String[] tmpHistory = longhistory.split(",");
        ArrayList<String> history = new ArrayList<String>(
                Arrays.asList(tmpHistory));
        // At most one entry is removed: the first that equals key or the first that is empty,
        // whichever comes first. Nothing limits how many keywords pile up.
        if (history.size() > 0) {
            for (int i = 0; i < history.size(); i++) {
                if (key.equals(history.get(i))) {
                    history.remove(i);
                    break;
                } else {
                    if (TextUtils.isEmpty(history.get(i))) {
                        history.remove(i);
                        break;
                    }
                }
            }
            history.add(key);
        }

        // The else branch is reached when the split gave no elements, for example a stored ",",
        // and it saves the key alone.
        if (history.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <history.size(); i++) {
                sb.append(history.get(i) + ",");
            }
            sp.edit().putString(ForumSearchActivity.FORUM_SEARCH_HISTORY, sb.toString()).apply();
        } else {
            sp.edit().putString(ForumSearchActivity.FORUM_SEARCH_HISTORY, key + ",").apply();
        }
    }

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle bundle) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_search_history, parent,
				false);
		 adapter = new SearchHistoryAdapter(getActivity(), 
                -1, this);
		listView = (ListView) rootView.findViewById(R.id.search_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		clearButton = (TextView) rootView.findViewById(R.id.tv_clear);
		clearButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear:
			clearHistory();
			break;
		case R.id.iv_add_btn:
			// The button's tag is cast to GiftSearchTag, and the cast to ForumSearchActivity below
			// assumes that activity hosts this fragment.
			GiftSearchTag tag = (GiftSearchTag) v.getTag();
			// activity is captured in onCreateView; a finishing host is skipped so its views are
			// not touched.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			((ForumSearchActivity) activity).mSearchContent.setText(tag.getKeyword());
			((ForumSearchActivity) activity).mSearchContent.setSelection(tag.getKeyword().length());
			break;
		}
	}

}
