/*
 * Starts a service that registers a NetworkStateChangeReceiver, built with the service itself, for
 * wifi network-state broadcasts while the service exists. reenableAllNetworks walks every saved
 * wifi configuration and calls enableNetwork with disableOthers false. That makes each saved
 * network eligible again without turning the others off.
 */
package com.fennefen.common.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.Iterator;
import java.util.List;

public class ReenableAllApsWhenNetworkStateChanged {
	
	public static void startBackgroundService(Context ctx) {
		Intent intent = new Intent(ctx, BackgroundService.class);
		ctx.startService(intent);
	}

	static void reenableAllNetworks(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// The list can be null, for instance while wifi is unavailable, and in that case nothing
		// is enabled.
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		if (configs != null) {
			Iterator<WifiConfiguration> iterator = configs.iterator();
			while (iterator.hasNext()) {
				WifiConfiguration config = iterator.next();
				wm.enableNetwork(config.networkId, false);
			}
		}
	}

	public static class BackgroundService extends Service {
		boolean stateChanged;
		private IntentFilter stateFilter;
		/**
		 * The receiver is created along with the service and gets the service instance, so it can
		 * reach state such as stateChanged.
		 */
		private BroadcastReceiver stateReceiver = new NetworkStateChangeReceiver(this);

		@Override
		public IBinder onBind(Intent intent) {
			// Returning null means the service can only be started, not bound.
			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			stateChanged = false;
			stateFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			// Registration in onCreate is paired with unregistration in onDestroy, so the receiver
			// lives exactly as long as the service.
			registerReceiver(stateReceiver, stateFilter);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			unregisterReceiver(stateReceiver);
		}
	}

}
