/*
 * WebViewClient that forwards page starts and load errors to its BaseWebViewFragment, and stops
 * the fragment's refresh indicator when a page finishes.
 */
package com.fennefen.common.baseui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页加载过程交给BaseWebViewFragment处理：出错显示错误页，加载完结束下拉刷新
 */
public class BaseWebViewClient extends WebViewClient {

	private BaseWebViewFragment fragment;

	public BaseWebViewClient(BaseWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The default handling runs first, then the fragment's.
		super.onPageStarted(view, url, favicon);
		fragment.handlePageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		fragment.setRefreshing(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		fragment.handleReceivedError(view, errorCode, description, failingUrl);
	}
}
