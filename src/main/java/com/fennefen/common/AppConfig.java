package com.fennefen.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.fennefen.common.utils.BoxBindUtils;

import java.util.UUID;

/**
 * App settings and the signed-in user. Everything lives in the one preference file that
 * BoxBindUtils also uses, so a value is kept under one key whichever helper reads it.
 * <p>
 * Login: the session cookie "I" (BoxBindUtils key) marks a member; it is also the token the
 * screens check. The sign-in callback stores it together with {@link #setUserInfo} and
 * {@link #setPasswordStatus}; {@link #clearLoginInfo()} forgets them.
 */
public class AppConfig {

	public static final String PREFS_NAME = "alliance_config";

	public static final String KEY_SESSION = "I";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_USER_ID = "user_id";
	/** login password status: "300" = no password set yet */
	public static final String KEY_PASSWORD_STATUS = "password_status";
	public static final String KEY_SHOUJI_SITE = "is_shouji_site";
	public static final String KEY_DEVICE_ID = "device_id";
	public static final String KEY_PUSH_OPENED = "push_opened_time";
	public static final String STATUS_NO_PASSWORD = "300";

	/** true: the alliance (shouji) site, false: the points (jifen) site */
	public static boolean isShoujiSite = true;

	/**
	 * Splash timing: with fastSplash the welcome screen moves on after 2000 ms, otherwise after
	 * splashDuration ms.
	 */
	public static boolean fastSplash = false;

	public static int splashDuration = 3000;

	private static AppConfig instance;

	private final Context context;
	private String deviceId;

	private AppConfig(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		loadConfig();
	}

	/** One per running Application (each Robolectric test starts a new one, whose store is its own). */
	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AppConfig(context);
		}
		return instance;
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences prefs() {
		return getPreferences(context);
	}

	/**
	 * Reads the stored settings into the static fields (the site choice).
	 */
	public void loadConfig() {
		isShoujiSite = prefs().getBoolean(KEY_SHOUJI_SITE, true);
	}

	/** Same as {@link #loadConfig()}: used where the app was not running yet. */
	public void refresh() {
		loadConfig();
	}

	public void setShoujiSite(boolean shoujiSite) {
		isShoujiSite = shoujiSite;
		prefs().edit().putBoolean(KEY_SHOUJI_SITE, shoujiSite).apply();
	}

	/**
	 * The device id: ANDROID_ID, or a random id made once and kept.
	 */
	public String getDeviceId() {
		if (TextUtils.isEmpty(deviceId)) {
			String id = prefs().getString(KEY_DEVICE_ID, null);
			if (TextUtils.isEmpty(id)) {
				try {
					id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				} catch (Exception e) {
					id = null;
				}
				if (TextUtils.isEmpty(id)) {
					id = UUID.randomUUID().toString().replace("-", "");
				}
				prefs().edit().putString(KEY_DEVICE_ID, id).apply();
			}
			deviceId = id;
		}
		return deviceId;
	}

	/** The login prompt bar is for visitors: members have nothing to log in to. */
	public boolean isLoginTipClosed() {
		return isLoggedIn();
	}

	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(BoxBindUtils.getString(KEY_SESSION, ""));
	}

	// ---- the session token ("I"); null when signed out
	public String getToken() {
		String token = BoxBindUtils.getString(KEY_SESSION, "");
		return TextUtils.isEmpty(token) ? null : token;
	}

	public String getUserToken() {
		return getToken();
	}

	public String getLoginToken() {
		return getToken();
	}

	// ---- the account name; null when signed out ("" while the name is not known yet)
	public String getUserName() {
		if (!isLoggedIn()) {
			return null;
		}
		return prefs().getString(KEY_USER_NAME, "");
	}

	public String getLoginUser() {
		return getUserName();
	}

	public String getLoginAccount() {
		return getUserName();
	}

	public String getUserInfo() {
		return getUserName();
	}

	public String getUserId() {
		if (!isLoggedIn()) {
			return null;
		}
		return prefs().getString(KEY_USER_ID, "");
	}

	public void setUserInfo(String userName, String userId) {
		SharedPreferences.Editor editor = prefs().edit();
		if (userName != null) {
			editor.putString(KEY_USER_NAME, userName);
		}
		if (userId != null) {
			editor.putString(KEY_USER_ID, userId);
		}
		editor.apply();
	}

	// ---- login password status ("300" = not set); one value under four names
	public String getStatus() {
		return prefs().getString(KEY_PASSWORD_STATUS, null);
	}

	public String getPayPwdStatus() {
		return getStatus();
	}

	public String getPayPasswordStatus() {
		return getStatus();
	}

	public String getStatusCode() {
		return getStatus();
	}

	public void setPasswordStatus(String status) {
		prefs().edit().putString(KEY_PASSWORD_STATUS, status).apply();
	}

	/** Remembers when a push notification opened a screen. */
	public void markPushOpened() {
		prefs().edit().putLong(KEY_PUSH_OPENED, System.currentTimeMillis()).apply();
	}

	/**
	 * Forgets the signed-in user: session, name, id and password status.
	 */
	public void clearLoginInfo() {
		prefs().edit().remove(KEY_SESSION).remove(KEY_USER_NAME).remove(KEY_USER_ID)
				.remove(KEY_PASSWORD_STATUS).remove("is_update_user_cookie").apply();
	}

	// ---- plain values and caches, in the same file
	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void saveCache(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static String getCache(Context context, String key) {
		return getString(context, key);
	}
}
