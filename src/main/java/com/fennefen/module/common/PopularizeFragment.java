/*
 * A WebViewFragment that always shows the popularize view and picks its start page from the site
 * mode and the login state. It reloads that page when a ForumRefreshEvent arrives. It registers
 * with the default EventBus in onCreateView and unregisters in onDestroy, so events reach
 * onEventMainThread only between those two calls.
 */
package com.fennefen.module.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.BoxBindUtils;

import de.greenrobot.event.EventBus;

public class PopularizeFragment extends WebViewFragment {
	
	@Override
	public void setUrl(String url) {
		super.setUrl(url);
	}

	@Override
	public void setPopularizeVisibility(int Visibility) {
		super.setPopularizeVisibility(Visibility);
	}
	
	@Override
	public void setupWebView() {
		super.setupWebView();
		setPopularizeVisibility(View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		needRefresh = true;
		// Outside shouji site mode the URL is always ALLIANCE_POPULARIZE_URL. In that mode it is
		// ALLIANCE_HOME_URL when isFirstLaunch(false) is true or the user is logged out, and
		// ALLIANCE_LOGGED_IN_URL otherwise. It is set before super.onCreateView runs.
		setUrl(AppConfig.isShoujiSite ? BoxBindUtils.isFirstLaunch(false)|| !AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn() ? 
						  ApiUrls.ALLIANCE_HOME_URL : ApiUrls.ALLIANCE_LOGGED_IN_URL
					    : ApiUrls.ALLIANCE_POPULARIZE_URL);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(ForumRefreshEvent mForumRefreshEvent) {
		if(mForumRefreshEvent != null){
			if (webView != null) {
				// Back history is turned off first. The URL is then chosen by the same rule as in
				// onCreateView, and initData is run again. Nothing happens while webView is still
				// null.
				setHistoryEnable(false);
				setUrl(AppConfig.isShoujiSite ? BoxBindUtils.isFirstLaunch(false)|| !AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn() ? 
						  ApiUrls.ALLIANCE_HOME_URL : ApiUrls.ALLIANCE_LOGGED_IN_URL
					    : ApiUrls.ALLIANCE_POPULARIZE_URL);
				initData();
			}

		}
	}
	
	@JavascriptInterface
	@Override
	public void setHistoryEnable(boolean canGoBack) {
		super.setHistoryEnable(canGoBack);
	}
}
