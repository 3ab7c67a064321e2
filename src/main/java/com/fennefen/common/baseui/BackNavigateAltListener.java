package com.fennefen.common.baseui;

import android.content.Context;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;

/**
 * BackNavigateListener for the gift screens, which check the user info and token.
 */
public class BackNavigateAltListener extends BackNavigateListener {

	public BackNavigateAltListener(SimpleTitleBar titleBar, int pushFlag, boolean appRunning, Context context) {
		super(titleBar, pushFlag, appRunning, context);
	}

	@Override
	boolean isSignedIn() {
		AppConfig config = AppConfig.getInstance(AllianceApplication.appContext);
		return config.getUserInfo() != null && config.getToken() != null;
	}
}
