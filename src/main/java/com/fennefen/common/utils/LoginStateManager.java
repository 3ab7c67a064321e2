package com.fennefen.common.utils;

import com.fennefen.common.event.ForumRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * Tells the open pages that the login state changed, so the tab pages load again.
 */
public class LoginStateManager {

	private static final LoginStateManager instance = new LoginStateManager();

	public static LoginStateManager getInstance() {
		return instance;
	}

	public void onLogout() {
		EventBus.getDefault().post(new ForumRefreshEvent(false));
	}

}
