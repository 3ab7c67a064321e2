package com.fennefen.callback;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.common.event.FragmentSwitchEvent;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.http.HttpSessionManager;
import com.zendevan.ISignInCallback;

import de.greenrobot.event.EventBus;

/**
 * 用户中心登录成功：保存登录cookie "I"（各页面据此判断是否登录），用户信息由首页重新获取；
 * 已打开的页面按登录状态刷新。首页没有打开时（从启动页或退出登录后进入登录）打开首页并关掉登录页，
 * 否则登录页关闭后回到打开它的页面。
 */
public class SignInCallback implements ISignInCallback {

	@Override
	public void onSignIn(Activity activity, String cookie) {
		String session = sessionOf(cookie);
		// An empty value, from a null cookie or from "I=", stores nothing and refreshes nothing.
		if (TextUtils.isEmpty(session)) {
			return;
		}
		BoxBindUtils.putString(AppConfig.KEY_SESSION, session);
		HttpSessionManager.getInstance().setSessionCookie(AppConfig.KEY_SESSION, session);
		// 新的登录：首页进入时重新获取用户信息
		BoxBindUtils.putString("is_update_user_cookie", "");
		AllianceApplication.isVisitor = false;
		EventBus.getDefault().post(new ForumRefreshEvent(true));

		// 首页在时订阅着切换tab的事件
		if (activity != null && !EventBus.getDefault().hasSubscriberForEvent(FragmentSwitchEvent.class)) {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra(AllianceApplication.IS_VISITOR, false);
			// No FragmentSwitchEvent subscriber means no main screen is open. NEW_TASK with
			// CLEAR_TASK starts one in a fresh task, dropping the login page and everything under
			// it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}
	}

	/**
	 * "I=xxx; ..." 中I的值；没有I时整个cookie就是登录值
	 */
	static String sessionOf(String cookie) {
		if (TextUtils.isEmpty(cookie)) {
			return null;
		}
		for (String part : cookie.split(";")) {
			String pair = part.trim();
			if (pair.startsWith(AppConfig.KEY_SESSION + "=")) {
				return pair.substring(AppConfig.KEY_SESSION.length() + 1);
			}
		}
		return cookie.trim();
	}
}
