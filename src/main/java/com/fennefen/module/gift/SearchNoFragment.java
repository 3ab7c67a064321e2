/*
 * Shows the layout for a gift search with no results. onCreateView inflates it and keeps
 * references to its image and text, while createContentView returns null and initData does
 * nothing, so the fragment loads no data of its own.
 */
package com.fennefen.module.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragment;
import com.elrevan.R;

/**
 * Description: 礼包搜索无结果界面
 */
public class SearchNoFragment extends BaseFragment {
	private View rootView;
	private ImageView noResultImage;
	private TextView noSearchText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search_no_result, container, false);
		noResultImage = (ImageView)rootView.findViewById(R.id.iv_no_result);
		noSearchText = (TextView) rootView.findViewById(R.id.tv_no_search);
		return rootView;
	}

	@Override
	public View createContentView() {
		return null;
	}

	@Override
	protected void initData() {

	}
}
