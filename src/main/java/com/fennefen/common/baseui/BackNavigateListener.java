package com.fennefen.common.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;

/**
 * Back on a screen a push notification opened: when the app was not running (pushFlag 1 and not
 * appRunning) it goes to the main screen for a signed-in user (token and account known) or to the
 * login screen; otherwise it just closes the screen.
 */
public class BackNavigateListener implements View.OnClickListener {

	final SimpleTitleBar titleBar;
	final int pushFlag;
	final boolean appRunning;
	final Context context;

	public BackNavigateListener(SimpleTitleBar titleBar, int pushFlag, boolean appRunning, Context context) {
		this.titleBar = titleBar;
		this.pushFlag = pushFlag;
		this.appRunning = appRunning;
		this.context = context;
	}

	boolean isSignedIn() {
		AppConfig config = AppConfig.getInstance(AllianceApplication.appContext);
		return config.getLoginToken() != null && config.getLoginAccount() != null;
	}

	@Override
	public void onClick(View v) {
		if (pushFlag == 1 && !appRunning) {
			if (isSignedIn()) {
				context.startActivity(new Intent(context, MainActivity.class));
				finish();
			} else {
				titleBar.goToLogin(context);
			}
		} else {
			finish();
		}
	}

	private void finish() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
