package com.fennefen.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;

/**
 * Static access to the app's preference file (the same file AppConfig uses): plain values, and the
 * named flags of the screens. Each named flag keeps one key, whichever name sets or reads it.
 */
public class BoxBindUtils {

	private static final String KEY_HOME_GUIDE = "is_home_guide";
	private static final String KEY_SHOW_BOX_TIP = "show_box_tip";
	private static final String KEY_BOX_TIP_TIME = "box_tip_time";
	private static final String KEY_PERSON_DATA = "person_data_cache";
	private static final String KEY_BOUND_WIFI = "bound_wifi_";

	private static SharedPreferences prefs() {
		Context context = AllianceApplication.appContext;
		return AppConfig.getPreferences(context);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static String getValue(String key, String defValue) {
		return getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static void setValue(String key, String value) {
		putString(key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	// ---- home guide
	public static void setHomeGuideShown(boolean shown) {
		putBoolean(KEY_HOME_GUIDE, shown);
	}

	// ---- region data: ready once all four region files are imported
	private static final String[] ADDRESS_KEYS = { SharedPreferenceKey.ADDRESS_PROVINCE,
			SharedPreferenceKey.ADDRESS_CITY, SharedPreferenceKey.ADDRESS_AREA, SharedPreferenceKey.ADDRESS_TOWN };

	public static boolean isAddressDataReady() {
		for (String key : ADDRESS_KEYS) {
			if (!getBoolean(key, false)) {
				return false;
			}
		}
		return true;
	}

	/** key: one of SharedPreferenceKey.ADDRESS_PROVINCE/CITY/AREA/TOWN */
	public static void setAddressFileImported(String key) {
		putBoolean(key, true);
	}

	// ---- popularize guide (YD): one flag, "popularize_guide", true once the guide page is done
	public static boolean isFirstLaunch(boolean defValue) {
		return getBoolean(SharedPreferenceKey.POPULARIZE_GUIDE, defValue);
	}

	public static void setYdCompleted(boolean completed) {
		putBoolean(SharedPreferenceKey.POPULARIZE_GUIDE, completed);
	}

	// ---- packing box tip on the person page
	public static boolean isShowBoxTip() {
		return getBoolean(KEY_SHOW_BOX_TIP, true);
	}

	public static void setShowBoxTip(boolean show) {
		putBoolean(KEY_SHOW_BOX_TIP, show);
	}

	public static long getBoxTipTime() {
		return prefs().getLong(KEY_BOX_TIP_TIME, 0L);
	}

	public static void setBoxTipTime(long time) {
		prefs().edit().putLong(KEY_BOX_TIP_TIME, time).apply();
	}

	// ---- last person data response (shown before the network answers)
	public static String getPersonDataCache() {
		return getString(KEY_PERSON_DATA, "");
	}

	public static void setPersonDataCache(String json) {
		putString(KEY_PERSON_DATA, json);
	}

	// ---- the Wi-Fi a packing box was given, by box id; null when none
	public static String getBoundWifi(String imei) {
		return prefs().getString(KEY_BOUND_WIFI + imei, null);
	}

	public static void setBoundWifi(String imei, String wifiName) {
		putString(KEY_BOUND_WIFI + imei, wifiName);
	}

	// ---- home refresh: time of the last checked start, and whether today's 14:00 refresh ran
	public static long getRefreshTime(long defValue) {
		return prefs().getLong(SharedPreferenceKey.REFRESH_DATE, defValue);
	}

	public static void setRefreshTime(Long time) {
		prefs().edit().putLong(SharedPreferenceKey.REFRESH_DATE, time.longValue()).apply();
	}

	public static boolean hasRefreshed(boolean defValue) {
		return getBoolean(SharedPreferenceKey.HASREFRESH, defValue);
	}

	public static void setRefreshed(boolean refreshed) {
		putBoolean(SharedPreferenceKey.HASREFRESH, refreshed);
	}
}
