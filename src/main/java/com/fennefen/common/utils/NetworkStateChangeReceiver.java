package com.fennefen.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Waits for the first real Wi-Fi state change after the service started (the sticky broadcast
 * delivered on registering only reports the current state), then enables every saved network
 * again and stops the service.
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

	private final ReenableAllApsWhenNetworkStateChanged.BackgroundService service;

	public NetworkStateChangeReceiver(ReenableAllApsWhenNetworkStateChanged.BackgroundService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
				|| isInitialStickyBroadcast()) {
			return;
		}
		service.stateChanged = true;
		ReenableAllApsWhenNetworkStateChanged.reenableAllNetworks(context);
		service.stopSelf();
	}
}
