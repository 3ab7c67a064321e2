/*
 * Behaves like ForumReplyActivity, except that on destroy it removes every cookie held by the
 * WebView CookieManager before the parent teardown runs.
 */
package com.fennefen.module.oa;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fennefen.AllianceApplication;
import com.fennefen.module.forum.ForumReplyActivity;

/**
 * OA管理
 *
 */
public class CityManagerOaActivity extends ForumReplyActivity{

	@Override
	protected void onDestroy() {
		try{
			    // CookieSyncManager is set up with the application context before CookieManager is
			    // used, and any exception is printed and swallowed so super.onDestroy still runs.
			    CookieSyncManager.createInstance(AllianceApplication.appContext);
			    CookieManager cookieManager = CookieManager.getInstance();
			    cookieManager.removeAllCookie();
	        }catch (Exception e){
	            e.printStackTrace();
	        }
		super.onDestroy();
	}
	
}
