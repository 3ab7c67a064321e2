/*
 * Shows the WebView's load progress on the owning fragment's progress bar and hides its progress
 * layout once loading is done. Each page title is passed to the fragment twice, to
 * handleReceivedTitle and then to handleTitleChanged.
 */
package com.fennefen.common.baseui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载进度显示在进度条上，加载完隐藏；网页标题交给BaseWebViewFragment判断是否出错
 */
public class ProgressChromeClient extends WebChromeClient {

	private BaseWebViewFragment fragment;

	public ProgressChromeClient(BaseWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (fragment.progressBar != null) {
			fragment.progressBar.setProgress(newProgress);
		}
		if (fragment.progressLayout != null) {
			// At 99 the layout stays visible, and at 100 it is hidden.
			fragment.progressLayout.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		fragment.handleReceivedTitle(view, title);
		fragment.handleTitleChanged(view, title);
	}
}
