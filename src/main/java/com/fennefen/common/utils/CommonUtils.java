package com.fennefen.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.event.LogoutEvent;
import com.fennefen.http.HttpSessionManager;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Small helpers shared by the screens: login data, network, keyboard, sizes, double taps.
 */
public class CommonUtils {

	/** the shortest gap between two taps that both count, ms */
	private static final long FAST_CLICK_GAP = 800;
	private static long lastClickTime;

	/** wage pushes arrive on this Mi push topic */
	static final String WAGE_PUSH_TOPIC = "wage";

	private static Context context() {
		return AllianceApplication.appContext;
	}

	// ---- login data
	/**
	 * Forgets the signed-in user: stored user data, the HTTP session, the web pages' cookies.
	 * Posts a LogoutEvent.
	 */
	public static void clearLoginInfo() {
		AppConfig.getInstance(context()).clearLoginInfo();
		HttpSessionManager.getInstance().clearSession();
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.flush();
		} catch (Throwable e) {
			// no WebView on this device
		}
		EventBus.getDefault().post(new LogoutEvent());
	}

	public static void clearUserData() {
		clearLoginInfo();
	}

	public static void clearUserInfo() {
		clearLoginInfo();
	}

	/**
	 * Hands the session cookie "I" to the web pages of the given domain or URL (".site-one.example",
	 * "http://..."). Returns the cookie the WebView now holds there.
	 */
	public static String getCookie(String domainOrUrl) {
		if (TextUtils.isEmpty(domainOrUrl)) {
			return null;
		}
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String session = BoxBindUtils.getString(AppConfig.KEY_SESSION, "");
			String url = domainOrUrl;
			String domain = null;
			if (domainOrUrl.startsWith(".")) {
				domain = domainOrUrl;
				url = "http://" + domainOrUrl.substring(1);
			}
			if (!TextUtils.isEmpty(session)) {
				cookieManager.setCookie(url, AppConfig.KEY_SESSION + "=" + session + "; path=/"
						+ (domain != null ? "; domain=" + domain : ""));
				cookieManager.flush();
			}
			return cookieManager.getCookie(url);
		} catch (Throwable e) {
			return null;
		}
	}

	public static String syncCookie(String url) {
		String host = null;
		try {
			host = Uri.parse(url).getHost();
		} catch (Exception e) {
			// keep the URL as given
		}
		if (!TextUtils.isEmpty(host) && host.indexOf('.') > 0) {
			getCookie("." + host.substring(host.indexOf('.') + 1));
		}
		return getCookie(url);
	}

	public static SharedPreferences getPreferences(Context context) {
		return AppConfig.getPreferences(context);
	}

	// ---- network
	public static boolean isNetworkAvailable(boolean showToast) {
		boolean available = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			available = info != null && info.isConnected();
		} catch (Exception e) {
			available = false;
		}
		if (!available && showToast) {
			ToastUtils2.show("网络不给力，请检查网络设置");
		}
		return available;
	}

	public static boolean checkNetwork(boolean showToast) {
		return isNetworkAvailable(showToast);
	}

	public static boolean isNoNetwork() {
		return !isNetworkAvailable(false);
	}

	// ---- app version
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- sizes
	public static int dip2px(float dp) {
		return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		DisplayMetrics dm = context().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight() {
		DisplayMetrics dm = context().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** Makes a list inside a scroll view as tall as all its rows. */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
				: getScreenWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	// ---- keyboard
	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(Activity activity) {
		hideKeyboard(activity);
	}

	public static void hideSoftKeyboard(Activity activity) {
		hideKeyboard(activity);
	}

	public static void showKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		if (focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	// ---- double taps
	/**
	 * True for a tap that follows the previous one within FAST_CLICK_GAP: the caller ignores it.
	 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		long gap = now - lastClickTime;
		if (gap >= 0 && gap < FAST_CLICK_GAP) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastDoubleClick() {
		return isFastClick();
	}

	/** A shutter press right after another one finds the camera still taking that picture. */
	public static boolean isCameraBusy() {
		return isFastClick();
	}

	// ---- bank cards
	private static final String[] BANK_NAMES = { "中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行",
			"招商银行", "中国邮政储蓄银行", "中信银行", "中国光大银行", "华夏银行", "中国民生银行", "广发银行", "平安银行",
			"兴业银行", "上海浦东发展银行" };

	public static String[] getBankNames() {
		return BANK_NAMES.clone();
	}

	// ---- settings
	/**
	 * Subscribes to the wage push topic when enabled and unsubscribes from it when not (the
	 * caller keeps the choice under SharedPreferenceKey.WAGE_PUSH).
	 */
	public static void setWagePushEnabled(boolean enabled) {
		if (enabled) {
			com.xiaomi.mipush.sdk.c.d(context(), WAGE_PUSH_TOPIC, null);
		} else {
			com.xiaomi.mipush.sdk.c.e(context(), WAGE_PUSH_TOPIC, null);
		}
	}

	/** Deletes the image copies screens leave in the cache directory (captures, compressed uploads). */
	public static void clearTempFiles(Context context) {
		File[] files = context.getCacheDir().listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
				file.delete();
			}
		}
	}
}
