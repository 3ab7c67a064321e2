/*
 * Shows a confirm-or-cancel dialog through the not-WiFi maker from the upgrade config. onCreate
 * reads the update response from the intent, gives the default maker the control color, and
 * inflates it into the activity's root layout. Both buttons get the activity as their click
 * listener, and onClick here tells them apart by view id. Confirm reports
 * onWifiDialogDismiss(true) and starts a new DownloadEngine download. Cancel and back run
 * cancelUpGrade, which reports the dismissal and the end of the upgrade.
 */
package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.statistics.StatisticsHelper;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;
import com.jaltetor.upgradecore.utils.CacheUtils;
import com.jaltetor.upgradecore.utils.ColorUtils;
import com.jaltetor.upgradeui.widget.dialog.DefaultNotWifiDialogMaker;

import java.util.HashMap;

public class NotWifiDialogImpl implements IUpdateDialog {
	private final static String TAG = "NotWifiDialogImpl";
	private INotWifiDialogMaker mNotWifiDialogMaker;
	private TextView mPositiveButton;
	private View mNegativeButton;
	private Activity mActivity;
	private UnityUpdateResponse mUnityUpdateResponse;
	
	@Override
	public void onCreate(DialogAppInstallForUpdateActivity activity) {
		mActivity = activity;
		mUnityUpdateResponse = (UnityUpdateResponse)activity.getIntent().getSerializableExtra("unityUpdateResponse");
		if (UpgradeManager.getUpgradeConfig() != null){
			mNotWifiDialogMaker = UpgradeManager.getUpgradeConfig().getNotWifiDialogMaker();
			if (mNotWifiDialogMaker != null) {
				if (mUnityUpdateResponse != null) {
					if (mNotWifiDialogMaker instanceof DefaultNotWifiDialogMaker) {
						int color = ColorUtils.parseColor(mUnityUpdateResponse.getPopup_control_color());
						((DefaultNotWifiDialogMaker)mNotWifiDialogMaker).setCustomStyle(color);
					}
				}
				FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(mNotWifiDialogMaker.getContentViewId(), activity.rootLayout);
				mNotWifiDialogMaker.bindContentView(frameLayout);
				mPositiveButton = mNotWifiDialogMaker.getConfirmView();
				if (mPositiveButton != null) {
					// The activity, not this object, is the registered listener; onClick below
					// matches the clicked view's id against these two buttons.
					mPositiveButton.setOnClickListener(activity);
				}
				mNegativeButton = mNotWifiDialogMaker.getCancelView();
				if (mNegativeButton != null) {
					mNegativeButton.setOnClickListener(activity);
				}
				return;
			}
		}
		// Reached only without a config or maker: error 603 is reported with a fixed message and
		// the activity closes.
		CallBackHelper.onErrorUpgrade(603, "\u5347\u7ea7\u914d\u7f6e\u9519\u8bef");
		mActivity.finish();
	}
	
	@Override
	public void dismiss() {

	}

	@Override
	public void onClick(DialogAppInstallForUpdateActivity activity, View v) {
		// "netType" is always "G"; the version fields are added only when a response was read.
		HashMap<String, String> eventSource = new HashMap<String, String>();
		eventSource.put("netType", "G");
		if (mUnityUpdateResponse != null) {
			eventSource.put("tarVersionCode", mUnityUpdateResponse.getVersion());
			eventSource.put("tarVersionName", mUnityUpdateResponse.getUser_version());
		}
		int id = v.getId();
		Context context = CommonUtil.getContext();
		// A null button never matches, so a click from any other view does nothing.
		if (mNegativeButton != null && id == mNegativeButton.getId()) {
			StatisticsHelper.recordEvent(context, "warningcancel", "downloadfail", eventSource);

			cancelUpGrade();
			// On the cancel button this method finishes the activity itself, while onBackPressed
			// only runs cancelUpGrade.
			activity.finish();

			StaticsEngine.recordAction(true, "clickcancel");
		} else if (mPositiveButton != null && id == mPositiveButton.getId()) {
			StatisticsHelper.recordEvent(context, "warningclick", "downloadfail", eventSource);
			StatisticsHelper.recordEvent(context, "app_upgrade_show_g_download_failure_warning_click");

			CallBackHelper.onWifiDialogDismiss(true);
			DownloadEngine downloadEngine = new DownloadEngine();
			// Starts a fresh download of the same response with mode argument 4, then closes this
			// dialog.
			downloadEngine.startDownload(mActivity, mUnityUpdateResponse, 4);
			activity.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		cancelUpGrade();
	}

	private void cancelUpGrade() {
		StatisticsHelper.recordEvent(CommonUtil.getContext(), "app_upgrade_show_g_download_failure_warning_cancel");

		// The cache is cleared only for checks not started manually, so a manual check keeps it.
		if (!mUnityUpdateResponse.isFromManualCheck()) {
			CacheUtils.clearCache();
		}
		CallBackHelper.onWifiDialogDismiss(false);
		// The dismissal is reported before onFinishUpgrade.
		CallBackHelper.onFinishUpgrade();
	}
	
	@Override
	public void onDestory(DialogAppInstallForUpdateActivity activity) {
		if (mNotWifiDialogMaker != null) {
			mNotWifiDialogMaker.destory();
			LogUtils.d(TAG, "unbind parent");
		}
	}

}
