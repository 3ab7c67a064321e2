package com.fennefen.module.person;

import android.view.View;

import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.PackingBoxSetWifiBean;

/**
 * Answer of the box to the network sent through the server. Taken (errorCode 0): the box's network
 * is remembered and the page shows the set state. Otherwise the network goes to the box's own admin
 * page directly.
 */
public class SendWifiFromBoxCallback extends HttpCallback<PackingBoxSetWifiBean> {

	private final PackingBoxDetailActivity activity;
	private final String wifiName;
	private final String password;

	public SendWifiFromBoxCallback(PackingBoxDetailActivity activity, Class<PackingBoxSetWifiBean> clazz,
			String wifiName, String password) {
		super(clazz);
		this.activity = activity;
		this.wifiName = wifiName;
		this.password = password;
	}

	@Override
	public void onSuccess(PackingBoxSetWifiBean data) {
		if (activity.isFinishing()) {
			return;
		}
		if (data != null && data.errorCode == 0) {
			onWifiSet(activity, wifiName);
		} else {
			activity.sendWifiFromPhone(wifiName, password);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (!activity.isFinishing()) {
			activity.sendWifiFromPhone(wifiName, password);
		}
	}

	/**
	 * The box took the network: remember it, ask the box list to refresh on leaving, and show the
	 * set state with the network's name and "Complete".
	 */
	static void onWifiSet(PackingBoxDetailActivity activity, String wifiName) {
		BoxBindUtils.setBoundWifi(activity.boxImei, wifiName);
		activity.isBound = true;
		activity.needRefresh = true;
		activity.loadingFrame.setVisibility(View.GONE);
		activity.updateFooterText();
		activity.setupAdapter();
		activity.updateSearchState();
	}
}
