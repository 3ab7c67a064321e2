/*
 * Keeps the gift search history in the shared preference file "search_history", under a key of the
 * same name, as one comma-joined string that ends in a comma and has the newest entry last.
 * onCreateView binds a list to a SearchHistoryAdapter, which also gets this fragment as its click
 * listener, and wires the clear button to onClick. saveSearchHistory writes entries. clearHistory
 * removes the key and has the adapter reload, while refreshHistory only reloads.
 */
package com.fennefen.module.gift;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.module.gift.adapter.SearchHistoryAdapter;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Description: 礼包搜索历史界面
 */
public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	public SearchHistoryAdapter historyAdapter;
	private ListView listView;
	private TextView clearButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search_history, container, false);
		historyAdapter = new SearchHistoryAdapter(getActivity(), -1, this);
		listView = (ListView) rootView.findViewById(R.id.search_listview);
		listView.setAdapter(historyAdapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));

		clearButton = (TextView)rootView.findViewById(R.id.tv_clear);
		clearButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public View createContentView() {
		return null;
	}

	@Override
	protected void initData() {

	}
	public void saveSearchHistory(String searchText, Context context){
		// searchText must be non-null; empty text leaves the stored history untouched.
		if (searchText.length() >= 1) {
			SharedPreferences sp = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
			String text_history = sp.getString("search_history", "");
			// split drops trailing empty strings, so "b,a," gives [b, a]. An empty stored value
			// gives one empty entry, which the loop below removes.
			String[] tempStr = text_history.split(",");
			ArrayList<String> histories = new ArrayList<String>(Arrays.asList(tempStr));
			int temp = 0;

			if (histories.size() > 0) {
				// 在历史中存在，则置于最后一个位置
				for (int j = 0; j < histories.size(); j++) {
					String history = histories.get(j);
					if (searchText.equals(history)) {
						histories.remove(j);
						break;
					}
					if (TextUtils.isEmpty(histories.get(j))) {
						histories.remove(j);
						break;
					}
				}
				histories.add(searchText);
			}
			// 如果还没有关键字被存储，则新建一条
			if (histories.size() > 0) {
				StringBuilder histroyBuilder = new StringBuilder();
				for (temp = 0; temp < histories.size(); temp++) {
					histroyBuilder.append(histories.get(temp) + ",");
				}
				sp.edit().putString("search_history", histroyBuilder.toString()).apply();
			} else {
				sp.edit().putString("search_history", searchText + ",").apply();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_clear:
				clearHistory();
				break;
			case R.id.iv_add_btn:
				// Expects the clicked view's tag to be a GiftSearchTag and the host activity to be
				// a GiftSearchActivity. The keyword is copied into its search field, with the
				// cursor placed after the last character.
				GiftSearchTag tag = (GiftSearchTag)view.getTag();
				((GiftSearchActivity)activity).mSearchContent.setText(tag.getKeyword());
				((GiftSearchActivity)activity).mSearchContent.setSelection(tag.getKeyword().length());
				break;
		}
	}

	/**
	 * 清除搜索历史
	 */
	private void clearHistory(){
		SharedPreferences sp = getActivity().getSharedPreferences("search_history", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.remove("search_history");
		et.apply();
		historyAdapter.clearHistory();
		historyAdapter.loadHistory();
		historyAdapter.notifyDataSetChanged();
	}

	public void refreshHistory() {
		historyAdapter.loadHistory();
		historyAdapter.notifyDataSetChanged();
	}
}
