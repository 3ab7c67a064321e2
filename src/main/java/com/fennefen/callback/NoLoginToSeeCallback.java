/*
 * Login page callback that opens MainActivity in visitor mode, marking it both in the static flag
 * and in an intent extra.
 */
package com.fennefen.callback;

import android.app.Activity;
import android.content.Intent;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.zendevan.INoLoginToSeeCallback;

/**
 * 登录页"不登录，随便看看"：以游客身份进入首页
 */
public class NoLoginToSeeCallback implements INoLoginToSeeCallback {

	@Override
	public void onNoLoginToSee(Activity activity) {
		AllianceApplication.isVisitor = true;
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra(AllianceApplication.IS_VISITOR, true);
		// The login page is not finished here.
		activity.startActivity(intent);
	}
}
