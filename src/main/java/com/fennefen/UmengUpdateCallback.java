/*
 * Update listener implementation that only keeps a MainActivity reference and overrides nothing.
 */
package com.fennefen;

import com.umeng.update.UmengUpdateListener;

/**
 * 友盟更新回调（MainActivity只持有，不注册）
 */
public class UmengUpdateCallback implements UmengUpdateListener {

	private MainActivity activity;

	public UmengUpdateCallback(MainActivity activity) {
		this.activity = activity;
	}
}
