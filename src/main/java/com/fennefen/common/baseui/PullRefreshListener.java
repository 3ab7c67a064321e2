/*
 * Turns a pull-to-refresh gesture on the WebView wrapper into a reload of the fragment's page. The
 * refreshView argument is not used.
 */
package com.fennefen.common.baseui;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新：重新加载当前网页
 */
public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<WebView> {

	private BaseWebViewFragment fragment;

	public PullRefreshListener(BaseWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		fragment.reloadPage();
	}
}
