/*
 * Checks the gift tab of the bottom bar when the fragment sits in MainActivity; otherwise it does
 * nothing.
 */
package com.fennefen.module.common;

import com.fennefen.MainActivity;
import com.elrevan.R;

/**
 * 网页要求打开礼品：切到首页的礼品tab
 */
public class OpenGiftRunnable implements Runnable {

	private WebViewFragment fragment;

	public OpenGiftRunnable(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) fragment.activity;
			// Without a bottom fragment the request is dropped.
			if (mainActivity.mBottomFragment != null) {
				mainActivity.mBottomFragment.checkTab(R.id.rb_gift);
			}
		}
	}
}
