package com.fennefen.module.forum;

import android.view.View;

import com.elrevan.R;
import com.zendevan.UserCenterSDK;

/**
 * The "log in to reply" bar of a logged-out post page: opens the login screen for a result, so the
 * page can show the reply bar and reload once the user is back.
 */
public class LoginLayoutClickListener implements View.OnClickListener {

	private final ForumReplyActivity activity;

	public LoginLayoutClickListener(ForumReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserCenterSDK.getInstance().toLMLoginActivity(activity, ForumReplyActivity.REQUEST_LOGIN_IN_FORUM);
		UserCenterSDK.getInstance().setLmCancleVisible(true);
		UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);
		UserCenterSDK.getInstance().setLMWelcomeToLogin(false);
		activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
	}
}
