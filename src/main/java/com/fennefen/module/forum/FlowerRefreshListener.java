package com.fennefen.module.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down on a ranking list asks for what is newer than its first row; an empty list is loaded
 * in full instead.
 */
public class FlowerRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	private final ForumFlowerFragment fragment;

	public FlowerRefreshListener(ForumFlowerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadMode = fragment.adapter != null && fragment.adapter.getCount() > 0 ? 1 : 0;
		fragment.loadFlowers();
	}
}
