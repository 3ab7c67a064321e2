/*
 * Uses a Back key press to step back in the fragment's page history when it can. Otherwise it
 * returns false, so the key goes on to the next handler.
 */
package com.fennefen.common.baseui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键先回退网页历史，没有历史时交给页面处理
 */
public class WebKeyListener implements View.OnKeyListener {

	private BaseWebViewFragment fragment;

	public WebKeyListener(BaseWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& fragment.canGoBack()) {
			return fragment.goBack();
		}
		return false;
	}
}
