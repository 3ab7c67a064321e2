/*
 * Shows a tappable error panel in place of a WebView page that failed, and reloads the page when
 * the panel is tapped. The host attaches the WebView with bindWebView, records the failed URL with
 * setFailingUrl, and shows or hides the panel with setEmptyVisible. A tap on the panel calls
 * reloadPage.
 */
package com.fennefen.common.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;

/**
 * webview加载出错显示提示信息和重新加载功能
 */
public class ErrorPageView extends RelativeLayout implements
		View.OnClickListener {
	private Context context;
	private WebView webView;
	public String failingUrl;
	private Activity activity;
	private RelativeLayout emptyView;

	public ErrorPageView(Context context) {
		super(context);
		this.context = context;
		setupLayout(false);
	}

	/**
	 * Does nothing unless CommonUtils.isNetworkAvailable passes and a WebView is bound. Example:
	 * if the original URL is "about:blank" and failingUrl is set, failingUrl is loaded again. In
	 * any other case reload is called, and any exception it throws is printed and swallowed.
	 */
	public void reloadPage() {
		if (!CommonUtils.isNetworkAvailable(true)) {
			return;
		}
		if (webView != null) {
			String origionalUrl = webView.getOriginalUrl();
			if (!TextUtils.isEmpty(origionalUrl)&&origionalUrl.equals("about:blank") && !TextUtils.isEmpty(failingUrl)) {
				webView.loadUrl(failingUrl);
			} else {
				try {
					webView.reload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void bindWebView(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	public void setupLayout(boolean isLandscape) {
		// Clearing the children first keeps repeated calls from stacking panels, and emptyView
		// then points at the newly inflated copy.
		removeAllViews();
		if (isLandscape) {
			LayoutInflater.from(context).inflate(R.layout.fragment_forum_emptyview, this, true);// 显示错误页面
		} else {
			LayoutInflater.from(context).inflate(R.layout.fragment_forum_emptyview, this, true);
		}
		emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		emptyView.setOnClickListener(this);
	}

	/**
	 * Each call rebuilds the panel for the current orientation before applying visibility. If the
	 * orientation is neither landscape nor portrait, the existing panel is kept.
	 */
	public void setEmptyVisible(boolean visible) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupLayout(true);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setupLayout(false);
		}
		
		if (emptyView != null) {
			emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The toast appears even when reloadPage then stops because the network check fails.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emptyview:
			ToastUtils2.show("正在加载，请稍候");
			reloadPage();
			break;
		}
	}
	
	public void setFailingUrl(String failingUrl){
		this.failingUrl = failingUrl;
	}

}
