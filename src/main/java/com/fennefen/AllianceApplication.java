/*
 * Sets up process-wide state when the application starts. It keeps itself in a static context that
 * getInstance casts back. It also configures the user-center SDK's colours and callbacks, caches
 * the default display for the size helpers, and restores the saved session cookie into the HTTP
 * session manager. Part of the push setup runs only in the main process, which is found by
 * matching this pid and the package name against the running processes.
 */
package com.fennefen;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.statistic2345.log.Statistics;
import com.zendevan.UserCenterSDK;
import com.fennefen.callback.NoLoginToSeeCallback;
import com.fennefen.callback.SignInCallback;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.http.HttpSessionManager;

import java.io.File;
import java.util.List;

public class AllianceApplication extends Application {

	public static final String TAG = "com.fennefen";
	/**
	 * Set in onCreate. Until then both this field and getInstance return null.
	 */
	public static Context appContext;
	private Display display;
	
	public static final String IS_VISITOR = "isVisitor";
	/**是否为游客登录*/
	public static boolean isVisitor = false;
	
	public static final String APP_ID = "YOUR_XIAOMI_APP_ID";

	public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

	public static final String APP_LOGIN_FLAG = "andsjlm";
	
	/**
	 * Returns true only when a running process entry has this pid and a process name equal to the
	 * package name. A secondary process of the app has a different name, so it returns false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	private void initDisplay(){
		// Fetched lazily, only once. The width and height getters below dereference display, so
		// they need onCreate to have called initDisplay first.
		if (display == null){
			WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
		}
	}
	public static AllianceApplication getInstance(){
		return (AllianceApplication)appContext;
	}
	
	/**
	 * Uses the external cache dir when storage is mounted and the internal one otherwise. Returns
	 * the absolute path when the directory exists or mkdirs creates it, and an empty string when
	 * the dir is null or mkdirs fails.
	 */
	public String getCachePath() {
		File file = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = this.getExternalCacheDir();// cache dir on SDCard
		} else {
			file = this.getCacheDir(); // cache dir on Phone
		}
		// Starts as an empty string for a null dir and as null otherwise. The null is then
		// replaced either by the path or by an empty string, so the method never returns null.
		String appCacheDir = file == null ? "" : null;
		if (file != null) {
			if (!file.exists()) {
				if (file.mkdirs()) {
					appCacheDir = file.getAbsolutePath();
				}
			} else {
				appCacheDir = file.getAbsolutePath();
			}
			if (appCacheDir == null) {
				appCacheDir = "";
			}
		}
		return appCacheDir;
	}
	
	public int getHalfWidth(){
		return display.getWidth()/2;
	}
	
	public int getQuarterWidth(){
		// Integer division, so a width of 1080 gives 270 and a width of 1082 also gives 270.
		return (int) (display.getWidth()/4);
	}
	
	public int getWindowHeight(){
		return display.getHeight();
	}
	
	public int getWindowWidth(){
		return display.getWidth();
	}

	/**
	 * 在整个应用程序生命周期中只会执行一次此方法 
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		appContext=this;
		// The SDK is initialised before the builder is applied. The builder sets a blue title bar
		// with white text, which turns darker blue when pressed, plus matching link colours.
		UserCenterSDK.getInstance().init(appContext,  APP_LOGIN_FLAG);
		UserCenterSDK.Builder builder = new UserCenterSDK.Builder();
		builder.setTitleBarBgColor(Color.rgb(48, 151, 253)).setLinkTextColorNormal(Color.rgb(48, 151, 253))
				.setLinkTextColorPressed(Color.rgb(39, 122, 204));
		builder.setTitleBarTextColorNormal(Color.rgb(255, 255, 255));
		builder.setTitleBarTextColorPressed(Color.rgb(39, 122, 204));
		UserCenterSDK.getInstance().setBuilder(builder);
		initDisplay();

		// 初始化统计Sdk
		Statistics.a(this);
		Statistics.a(false);

		//小米推送
		if (isMainProcess()) {
			com.xiaomi.mipush.sdk.c.a(this, APP_ID, APP_KEY);
		}

		// Runs in every process, unlike the guarded call just above, with a PushCallback built on
		// this application.
		com.xiaomi.mipush.sdk.b_2.a(this, new PushCallback(this));
		// Sign-in and no-login callbacks are installed only when none is set yet, so a callback
		// that already exists is kept.
		if (UserCenterSDK.getInstance().getSigninCallback() == null)
			UserCenterSDK.getInstance().signIn(new SignInCallback());
		if (UserCenterSDK.getInstance().getLmNoLoginToSeeCallback() == null)
			UserCenterSDK.getInstance().setLmNoLoginToSeeCallback(new NoLoginToSeeCallback());
		// Restores the stored session under the same key, passing null when nothing was saved.
		HttpSessionManager.getInstance().setSessionCookie(AppConfig.KEY_SESSION, BoxBindUtils.getString(AppConfig.KEY_SESSION, null));
	}

}
