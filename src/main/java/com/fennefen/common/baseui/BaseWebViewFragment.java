/*
 * Shows web content in a pull-to-refresh WebView. onCreateView inflates the layout once and reuses
 * that root later; initData then configures the WebView, attaches its clients and listeners, and
 * loads url with a token header. Page callbacks reach handleReceivedError, handleReceivedTitle and
 * handleTitleChanged, which add or remove an ErrorPageView in the root layout. Back navigation,
 * reload, the refresh indicator and touch dragging all act on the same webView field. onDestroy
 * can run exitClient() in the page before destroying the view, depending on exitMode.
 */
package com.fennefen.common.baseui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.LogUtils;
import com.fennefen.common.utils.TokenEncoder;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.widget.WebViewProgressBar;
import com.fennefen.widget.base.BaseWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.elrevan.R;

import java.util.HashMap;
import java.util.Map;

public class BaseWebViewFragment extends BaseFragment implements View.OnTouchListener {
	
	private ErrorPageView errorPageView;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * setUrl ignores null or empty input, so this keeps its last non-empty value.
	 */
	protected String url = "";		//需要加载的web url地址
	private LinearLayout rootLayout = null;
	public boolean needRefresh = false;		//是否需要刷新
	private boolean shouldShowErrorPage = true;		//是否出错时显示错误页面

	PullToRefreshWebView pullRefreshWebView;
	protected BaseWebView webView;
	private RelativeLayout popularizeLayout;
	LinearLayout progressLayout;
	WebViewProgressBar progressBar;
	boolean backEnabled = true;
	/**
	 * Both values at zero mean no drag start has been recorded; onTouch records the first event's
	 * y and the view's y.
	 */
	float touchStartY = 0;
	float touchStartViewY = 0;
	protected int loadState = -1;

	public BaseWebViewFragment() {
		super();
	}

	/**
	 * Only valid URLs show the error view. The parent check prevents adding a view that already
	 * has a parent, which Android rejects.
	 */
	final void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (URLUtil.isValidUrl(failingUrl)) {
			errorPageView.setFailingUrl(failingUrl);
			if (errorPageView.getParent() == null) {
				rootLayout.addView(errorPageView);
			}
		}
	}

	final void handlePageStarted(WebView view, String pageUrl, Bitmap favicon) {
		LogUtils.debug("aaaa", pageUrl);
	}

	final void handleReceivedTitle(WebView view, String title) {
		// 标题不是"找不到网页"时隐藏错误页的空布局
		if ((title == null || !title.equals("\u627e\u4e0d\u5230\u7f51\u9875")) && errorPageView != null
				&& errorPageView.getParent() != null) {
			errorPageView.setEmptyVisible(false);
		}
	}
	
	@Override
	public View createContentView() {
		return null;
	}
	
	/**
	 * A value of 1 makes onDestroy call exitClient() in the page; any other value, including the
	 * default -1, skips it.
	 */
	private int exitMode = -1;
	
	public void setExitMode(int exitMode) {
		this.exitMode = exitMode;
	}

	/**
	 * A title equal to the browser_not_find_web string attaches the error view if it is absent.
	 * Any other title removes it and turns its empty layout back on, the opposite of what
	 * handleReceivedTitle does.
	 */
	public void handleTitleChanged(WebView view, String title) {
		if (view != null && view.getTitle() != null) {
			final String errTitle = getString(R.string.browser_not_find_web);
			if (view != null) {
				if(errTitle.equals(view.getTitle())) {
					if(errorPageView != null && errorPageView.getParent() == null && rootLayout != null) {
						rootLayout.addView(errorPageView);
					}
				} else {
					if(rootLayout != null && errorPageView != null) {
						rootLayout.removeView(errorPageView);
					}
					if (errorPageView != null) {
						errorPageView.setEmptyVisible(true);
					}
				}
			}
		}
	}

	private WebViewClient webViewClient = new BaseWebViewClient(this);
	
	/**
	 * 重新设置需要打开的网页url
	 * @param url
	 */
	public void setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			this.url = url;
		}
	}

	public void setBackEnabled(boolean backEnabled) {
		this.backEnabled = backEnabled;
	}
	
	@Override
	protected void initData() {
		setupWebView();
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setOnKeyListener(new WebKeyListener(this));
		Map<String, String> map = buildRequestHeaders();
		// Only this first load sends the token header; loadUrl(String) later sends none.
		webView.loadUrl(url, map);
	}
	
	public void setPopularizeVisibility(int visibility) {
		if (popularizeLayout != null) {
			popularizeLayout.setVisibility(visibility);
		}
	}
	
	public void loadUrl(String thisUrl) {
		if (webView != null && !TextUtils.isEmpty(thisUrl)) {
			webView.loadUrl(thisUrl);
		}
	}
	
	/**
	 * The toggle is posted to the UI thread; nothing happens before the view exists or the
	 * fragment is attached.
	 */
	public void setRefreshing(final boolean isRefreshing) {
		if (pullRefreshWebView != null && activity != null) {
			activity.runOnUiThread(new ProgressToggleRunnable(this,isRefreshing));
		}
	}
	
	/**
	 * 设置webview基本属性
	 */
	public void setupWebView() {
        // The sync manager is created before CookieManager is used, as older platform versions
        // require.
        CookieSyncManager.createInstance(AllianceApplication.appContext); 
        CookieManager cookieManager = CookieManager.getInstance(); 
        cookieManager.setAcceptCookie(true);
		// Prefixes the default agent with no space. For example, version code 12 gives
		// "[MbExampleApp/12]" followed directly by the stock string.
		String userAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(
				"[MbExampleApp/" + String.valueOf(CommonUtils.getVersionCode((Context) activity)) + "]"
						+ userAgent);
		
		//设置缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		
		//设置js交互
		webView.getSettings().setJavaScriptEnabled(true);
		
		//设置缩小图片
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network loads bypass the HTTP cache, while DOM storage, database and app cache below
		// stay enabled.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// 设置使用DOM存储
		webView.getSettings().setDomStorageEnabled(true);

		// 设置数据库存储
		webView.getSettings().setDatabaseEnabled(true);

		// 设置离线缓存
		String appCachePath = activity.getFilesDir().getAbsolutePath() + "/webcache";
		webView.getSettings().setDatabasePath(appCachePath);
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAppCacheEnabled(true);

		//常规下载
		webView.setDownloadListener(new ExternalDownloadListener());
		
		//设置缩小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        
        // A new error view is built on each setupWebView call and bound to the current webView and
        // activity.
        errorPageView = new ErrorPageView(activity);
		errorPageView.bindWebView(activity,webView);
	}
	
	/**
	 * 构造请求header参数
	 * @return
	 */
	private Map<String, String> buildRequestHeaders() {
		CommonUtils.getCookie(".site-one.example");
		CommonUtils.getCookie(".site-two.example");
		CommonUtils.getCookie(url);
        String deviceId = AppConfig.getInstance(AllianceApplication.appContext).getDeviceId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", TokenEncoder.encode("TOKEN_SALT" + deviceId));
		return map;
	}

	/**
	 * Returns false when webView is null, when back is disabled, or when reading history throws;
	 * otherwise it returns webView.canGoBack().
	 */
	public boolean canGoBack() {
		if (webView != null) {
			if (backEnabled) {
				WebBackForwardList backForwardList = webView.copyBackForwardList();
				try {
					if (backForwardList != null && webView.canGoBackOrForward(-1)) {
						backForwardList.getItemAtIndex(
								backForwardList.getCurrentIndex() - 1).getUrl();
					}
					return webView.canGoBack();
				} catch (Exception e) {
					// 忽略历史记录读取异常
				}

			}
		}
		return false;
	}
	
	/**
	 * Returns true only if a step back was actually taken, letting the caller fall back to its own
	 * back handling.
	 */
	public boolean goBack() {
		if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 重新加载该页
	 */
	public void reloadPage() {
		if (webView != null) {
			webView.reload();
		}
	}

	/*
	 * Root View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root layout is kept across view recreation; a later call reuses it and only fills
		// view references that are still null.
		if (rootLayout != null) {
			if (pullRefreshWebView == null) {
				pullRefreshWebView = (PullToRefreshWebView) rootLayout.findViewById(R.id.pull_refresh_webview);
				webView = (BaseWebView) pullRefreshWebView.getRefreshableView();
			}
			if (popularizeLayout == null) {
				popularizeLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_popularize);
				setPopularizeVisibility(View.GONE);
			}
			if (progressBar == null) {
				progressBar = (WebViewProgressBar) rootLayout.findViewById(R.id.webviewprogress);
			}
		} else {
			rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_webview, container, false);
			pullRefreshWebView = (PullToRefreshWebView) rootLayout.findViewById(R.id.pull_refresh_webview);
			webView = (BaseWebView) pullRefreshWebView.getRefreshableView();		
			pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			pullRefreshWebView.setOnRefreshListener(new PullRefreshListener(this));
			pullRefreshWebView.setScrollingWhileRefreshingEnabled(false);		//刷新时不可拖动
			popularizeLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_popularize);
			setPopularizeVisibility(View.GONE);
			progressLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_pragress);
			progressBar = (WebViewProgressBar) rootLayout.findViewById(R.id.webviewprogress);
		}
		return rootLayout;
	}
	
	/**
	 * 处理界面刷新
	 */
	private void finishRefresh() {
		if (swipeRefreshLayout != null) {
		    swipeRefreshLayout.setRefreshing(false);
		}
		if (webView != null) {
			new Handler().postDelayed(new StopRefreshRunnable(this), 50L);
		}
	}
	
	/**
	 * 下载监听
	 *
	 */
    class ExternalDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			try {
				// 使用系统浏览器进行下载
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils2.show(R.string.download_failure);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// evaluateJavascript needs API 19, so destruction waits in its callback until the
			// script returns. The final local copy keeps that callback on the view that was
			// current here.
			if(exitMode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				final WebView exitingView = webView;
				webView.evaluateJavascript("exitClient()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						exitingView.removeAllViews();
						exitingView.destroy();
					}
				});
			} else {
				// Before API 19 the script is started as a javascript: URL and the view is
				// destroyed immediately after.
				if(exitMode == 1) {
					webView.loadUrl("javascript:exitClient()");
				}
				webView.removeAllViews();
				webView.destroy();
			}
		}
		progressBar.autoUpdate = false;
	}

	@Override
	public void onPause() {
		// The WebView is paused before super and resumed before super in onResume, so its timers
		// follow the fragment lifecycle.
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}
		super.onResume();
	}

	/**
	 * 刷新task
	 */
	class RefreshTask extends AsyncTask<Void, Void, String[]> {

		BaseWebViewFragment getFragment() {
			return BaseWebViewFragment.this;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new UiUpdateRunnable(this));
			}
			return null;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (touchStartY == 0 && touchStartViewY == 0) {
			touchStartY = event.getY();
			touchStartViewY = webView.getY();
		}
		if (webView != null) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					// 拖动距离小于100dp时让webview跟随手指移动
					if(Math.abs(event.getY() - touchStartY) < CommonUtils.dip2px(100f)) {
						webView.setY(touchStartViewY + event.getY() - touchStartY);
					}
		            break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger ends the drag by clearing the refresh state.
					finishRefresh();
					break;
				default:
					break;
			}
		}
		// Returning false leaves the event to the WebView so it still scrolls and handles taps.
		return false;
	}

}
