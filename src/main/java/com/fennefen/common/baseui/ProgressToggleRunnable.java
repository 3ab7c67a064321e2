/*
 * Starts or ends the fragment's pull-to-refresh state, as fixed by the flag at construction. As a
 * Runnable, it can be posted to the UI thread.
 */
package com.fennefen.common.baseui;

/**
 * 在UI线程里开始或结束下拉刷新状态
 */
public class ProgressToggleRunnable implements Runnable {

	private BaseWebViewFragment fragment;
	private boolean isRefreshing;

	public ProgressToggleRunnable(BaseWebViewFragment fragment, boolean isRefreshing) {
		this.fragment = fragment;
		this.isRefreshing = isRefreshing;
	}

	@Override
	public void run() {
		if (fragment.pullRefreshWebView == null) {
			return;
		}
		if (isRefreshing) {
			fragment.pullRefreshWebView.setRefreshing();
		} else {
			fragment.pullRefreshWebView.onRefreshComplete();
		}
	}
}
