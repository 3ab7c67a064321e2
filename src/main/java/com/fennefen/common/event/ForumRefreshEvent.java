package com.fennefen.common.event;

/**
 * Tells the tab pages to load again: the site or the login state changed.
 */
public class ForumRefreshEvent {

	private final boolean isLogin;

	public ForumRefreshEvent(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isLogin() {
		return isLogin;
	}
}
