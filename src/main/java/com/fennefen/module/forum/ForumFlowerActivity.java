/*
 * Gives the flower screen three tabs with ids 0 to 2, each labelled from a string resource, by
 * filling the list that FlowerFragmentActivity passes to supplyTabs.
 */
package com.fennefen.module.forum;

import android.os.Bundle;

import com.elrevan.R;

import java.util.List;

public class ForumFlowerActivity extends FlowerFragmentActivity {
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * All three tabs use the same ForumFlowerFragment class; only the id and the label differ
	 * between them.
	 */
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.fragment_flower), ForumFlowerFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.fragment_sign), ForumFlowerFragment.class));
		tabs.add(new TabInfo(FRAGMENT_THREE, getString(R.string.fragment_experience), ForumFlowerFragment.class));

		return 0;
	}

}
