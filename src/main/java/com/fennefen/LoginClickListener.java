/*
 * Click handler that opens the SDK login page from the main screen.
 */
package com.fennefen;

import android.view.View;

import com.elrevan.R;
import com.zendevan.UserCenterSDK;

/**
 * 首页底部登录提示条：打开登录界面
 */
public class LoginClickListener implements View.OnClickListener {

	private MainActivity activity;

	public LoginClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserCenterSDK.getInstance().toLMLoginActivity(activity);
		UserCenterSDK.getInstance().setLmCancleVisible(true);// 左侧关闭是否显示
		UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);// 底部提示
		UserCenterSDK.getInstance().setLMWelcomeToLogin(false);// 登录注册界面欢迎登录文字显示
		// Called right after the page is started: the new page slides up from the bottom while
		// this screen stays in place.
		activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
	}
}
