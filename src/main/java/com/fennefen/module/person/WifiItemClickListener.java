package com.fennefen.module.person;

import android.net.wifi.ScanResult;
import android.view.View;

import com.fennefen.module.person.model.PackingBoxWifiBean;

/**
 * A row of the network list (its name is the view's tag): "其他" asks for a network by name,
 * "搜索" asks the box again; an enterprise network cannot be used by the box; any other network
 * asks for its password.
 */
public class WifiItemClickListener implements View.OnClickListener {

	private final PackingBoxDetailActivity activity;

	public WifiItemClickListener(PackingBoxDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (!(tag instanceof String)) {
			return;
		}
		String name = (String) tag;
		if ("其他".equals(name)) {
			activity.showOtherWifiDialog();
		} else if ("搜索".equals(name)) {
			if (!activity.isSearching) {
				activity.isSearching = true;
				activity.requestWifiList();
				activity.startSearchAnimation();
			}
		} else if (isEnterprise(name)) {
			activity.showEnterpriseWifiDialog();
		} else {
			activity.showConnectDialog(name);
		}
	}

	private boolean isEnterprise(String name) {
		if (activity.boxWifiMap != null) {
			PackingBoxWifiBean bean = activity.boxWifiMap.get(name);
			if (bean != null && bean.getAuthSuite() != null) {
				String suite = bean.getAuthSuite().toUpperCase();
				return suite.contains("EAP") || suite.contains("802.1X");
			}
		}
		if (activity.scanResultMap != null) {
			ScanResult result = activity.scanResultMap.get(name);
			if (result != null && result.capabilities != null) {
				return result.capabilities.contains("EAP");
			}
		}
		return false;
	}
}
