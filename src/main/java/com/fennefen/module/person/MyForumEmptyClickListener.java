package com.fennefen.module.person;

import android.view.View;

/**
 * Tapping the failure notice loads the list again from page 1.
 */
public class MyForumEmptyClickListener implements View.OnClickListener {

	private final MyForumListFragment fragment;

	public MyForumEmptyClickListener(MyForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadMode = MyForumListFragment.LOAD_MODE_CREATE;
		fragment.requestList();
	}
}
