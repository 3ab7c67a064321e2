/*
 * Ends a drag by putting the web view back in place, clearing both touch start values and ending
 * the refresh state.
 */
package com.fennefen.common.baseui;

/**
 * 手指抬起后把跟随移动的webview放回原位，并结束刷新状态
 */
public class StopRefreshRunnable implements Runnable {

	private BaseWebViewFragment fragment;

	public StopRefreshRunnable(BaseWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.webView != null) {
			// Reads touchStartViewY before it is set to zero below.
			fragment.webView.setY(fragment.touchStartViewY);
		}
		fragment.touchStartY = 0;
		fragment.touchStartViewY = 0;
		if (fragment.pullRefreshWebView != null) {
			fragment.pullRefreshWebView.onRefreshComplete();
		}
	}
}
