/*
 * Runs when the launch image's time is up and leaves the welcome screen once. A non-empty stored
 * value under key "I" opens the main screen as a non-visitor; otherwise the login screen opens.
 */
package com.fennefen.module.guide;

import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.utils.BoxBindUtils;
import com.zendevan.UserCenterSDK;

/**
 * 启动图展示结束：已登录进入首页，未登录打开登录界面（可选择不登录随便看看）
 */
public class SplashTimeoutTask implements Runnable {

	private WelcomeActivity activity;

	public SplashTimeoutTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || activity.hasGotoModule) {
			return;
		}
		// Set before navigating, so a second run of this task returns at once.
		activity.hasGotoModule = true;
		if (!TextUtils.isEmpty(BoxBindUtils.getString("I", ""))) {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra(AllianceApplication.IS_VISITOR, false);
			activity.startActivity(intent);
		} else {
			UserCenterSDK.getInstance().toLMLoginActivity(activity);
		}
		activity.finish();
	}
}
