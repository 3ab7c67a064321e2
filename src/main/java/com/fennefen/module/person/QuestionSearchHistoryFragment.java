/*
 * Stores the search history as one comma-separated string in private SharedPreferences and shows
 * it in a list through SearchHistoryAdapter. saveSearchKeyword moves a repeated keyword to the
 * end, refresh reloads the adapter, and clearHistory deletes the stored string and reloads.
 * Tapping a row's add button copies its keyword into the host's search field. The host is cast to
 * QuestionSearchActivity, so this fragment works only inside that activity. The adapter is created
 * in onCreateView, so refresh and clearHistory need the view to exist first.
 */
package com.fennefen.module.person;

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

import com.fennefen.module.gift.GiftSearchTag;
import com.fennefen.module.person.adapter.SearchHistoryAdapter;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionSearchHistoryFragment extends Fragment implements OnClickListener {
    private View rootView;
    private ListView listView;
    public SearchHistoryAdapter adapter;
    private TextView clearButton;
    Activity activity;


    /**
     * Removes the key, then clears and reloads the adapter so the list matches the now-empty
     * store.
     */
    private void clearHistory() {
        SharedPreferences preferences = getActivity().getSharedPreferences(
                QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.remove(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY);
        editor.apply();
        adapter.clearData();
        adapter.loadData();
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.loadData();
        adapter.notifyDataSetChanged();
    }

    public void saveSearchKeyword(String searchKeywords, Context context) {
        // An empty keyword is ignored and the stored history is left unchanged.
        if (searchKeywords.length() < 1) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY,Context.MODE_PRIVATE);
        String history = sp.getString(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, "");
        // Split drops trailing empty strings, so "a,b," gives [a, b], while an empty history gives
        // [""].
        List<String> tempList = new ArrayList<String>(Arrays.asList(history.split(",")));
        if(tempList.size() > 0){
            // Only the first matching or empty entry is removed before the loop breaks. Example:
            // from "a,b," a search for "a" removes "a" and appends it, storing "b,a,". From an
            // empty history the lone "" is removed, so "a" is stored as "a,".
            for(int i = 0; i < tempList.size(); i++){
                if (searchKeywords.equals((String) tempList.get(i))) {
                    tempList.remove(i);
                    break;
                }
                else if (TextUtils.isEmpty((String) tempList.get(i))) {
                    tempList.remove(i);
                    break;
                }
            }
            // The newest keyword always goes at the end of the list, and the list has no size
            // limit.
            tempList.add(searchKeywords);
        }

        if(tempList.size() > 0){
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < tempList.size(); i++){
                sb.append((String)tempList.get(i) + ",");
            }
            sp.edit().putString(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, sb.toString()).apply();
        }else{
            // This branch runs only when the split gave no entries; the keyword is then stored
            // alone.
            sp.edit().putString(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY,searchKeywords + ",").apply();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                clearHistory();
                break;

            case R.id.iv_add_btn:
                // The clicked view's tag is expected to be a GiftSearchTag that carries the row's
                // keyword.
                GiftSearchTag adapterCell = (GiftSearchTag) v.getTag();
                // Skips the update if the host is gone or finishing. Otherwise it sets the text
                // and puts the cursor after the last character.
                if(activity != null && !activity.isFinishing()){
                    ((QuestionSearchActivity) activity).mSearchContent.setText(adapterCell.getKeyword());
                    ((QuestionSearchActivity) activity).mSearchContent.setSelection(adapterCell.getKeyword().length());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is captured here, so onClick can reach the search field only after the view has
        // been created.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_search_history, container, false);
        adapter = new SearchHistoryAdapter(getActivity(), -1, this);
        listView = (ListView) rootView.findViewById(R.id.search_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchHistoryItemClickListener(this));

        clearButton = (TextView) rootView.findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(this);

        return rootView;
    }

}
