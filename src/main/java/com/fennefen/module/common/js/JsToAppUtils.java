/*
 * Declares the app-level actions that page JavaScript may trigger through a WebView bridge:
 * logging out, finishing, opening reminder settings, and toggling history, swipe-refresh and back
 * navigation.
 */
package com.fennefen.module.common.js;

import android.webkit.JavascriptInterface;

/**
 * 与js交互调用app接口
 * 
 */
public interface JsToAppUtils {
	@JavascriptInterface
	public void logOut();

	@JavascriptInterface
	public void finish();

	@JavascriptInterface
	public void openRemindSetting();

	@JavascriptInterface
	public void setHistoryEnable(final boolean enabled);

	@JavascriptInterface
	public void switchPersonFragment();

	@JavascriptInterface
	void setSwipeRefresh(final boolean enabled);

	@JavascriptInterface
	void jsGoBack();
}
