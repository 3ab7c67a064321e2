/*
 * Builds and applies Wi-Fi network settings through the WifiManager passed in, with no state of
 * its own. createWifiConfig removes saved networks with the same quoted SSID and fills in open,
 * WEP or WPA-PSK settings. connectWifi then adds, enables, saves and reconnects to that
 * configuration. getScanResults reduces the latest scan to one strongest result per non-empty
 * SSID, and openWifi switches Wi-Fi on when it is off.
 */
package com.fennefen.common.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joining Wi-Fi networks.
 */
public class WifiUtils {

	/**
	 * Values for createWifiConfig's type; any value other than TYPE_NONE or TYPE_WEP is set up as
	 * WPA/WPA2 PSK.
	 */
	public static final int TYPE_NONE = 1;
	public static final int TYPE_WEP = 2;
	public static final int TYPE_WPA = 3;

	/**
	 * A network configuration for ssid; an earlier saved one of that name is removed first.
	 * @param type 1 open, 2 WEP, 3 WPA/WPA2
	 */
	public static WifiConfiguration createWifiConfig(WifiManager wifiManager, String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// Saved configurations hold the SSID in quotes, so the new one is quoted the same way
		// before it is matched against them below.
		config.SSID = "\"" + ssid + "\"";
		List<WifiConfiguration> existing = wifiManager.getConfiguredNetworks();
		if (existing != null) {
			for (WifiConfiguration old : existing) {
				if (config.SSID.equals(old.SSID)) {
					wifiManager.removeNetwork(old.networkId);
				}
			}
		}
		if (type == TYPE_NONE) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == TYPE_WEP) {
			config.hiddenSSID = true;
			// A quoted WEP key or pre-shared key is read as a text passphrase rather than hex
			// digits.
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		return config;
	}

	/** Saves the configuration and connects to it (other networks are left disabled meanwhile). */
	public static boolean connectWifi(WifiManager wifiManager, WifiConfiguration config) {
		if (config == null) {
			return false;
		}
		int id = wifiManager.addNetwork(config);
		if (id < 0) {
			return false;
		}
		// Passing true disables the other saved networks so the device attaches to this one; the
		// result only reports this call, not whether the connection is made.
		boolean enabled = wifiManager.enableNetwork(id, true);
		wifiManager.saveConfiguration();
		wifiManager.reconnect();
		return enabled;
	}

	/** The latest scan, by network name (the strongest signal of each name). */
	public static Map<String, ScanResult> getScanResults(WifiManager wifiManager) {
		Map<String, ScanResult> map = new HashMap<String, ScanResult>();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (TextUtils.isEmpty(result.SSID)) {
					continue;
				}
				ScanResult known = map.get(result.SSID);
				// A higher level is the stronger signal, so an entry at -70 dBm is replaced by one
				// at -50 dBm for the same SSID.
				if (known == null || result.level > known.level) {
					map.put(result.SSID, result);
				}
			}
		}
		return map;
	}

	public static void openWifi(WifiManager wifiManager) {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}
}
