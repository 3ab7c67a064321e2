/*
 * Shows a forced-installation tip that counts down three seconds and then installs the downloaded
 * APK. onCreate reads the update response and a disableBackKey flag from the intent, styles the
 * default or red maker from the response colors, and fills the title and update log. It then
 * starts a CountDownTimer whose ticks fill the progress bar and whose finish installs the APK if
 * the file exists and closes the activity. Cancel and back run cancelUpGrade, which stops the
 * timer and reports the dismissal, and onDestory stops the timer and releases the maker. Without a
 * config, maker or response, error 603 is reported and the activity finishes.
 */
package com.jaltetor.upgradecore.dialog;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IForcedInstallationTipDialogMaker;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;
import com.jaltetor.upgradecore.update.ApkInstaller;
import com.jaltetor.upgradecore.utils.ApkFileUtils;
import com.jaltetor.upgradecore.utils.CacheUtils;
import com.jaltetor.upgradecore.utils.ColorUtils;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogForcedInstallationTipMaker;
import com.jaltetor.upgradeui.widget.theme.RedUpgradeDialogForcedInstallationTipMaker;

import java.io.File;

public class UpdateDialogForceInstallationTipImpl implements IUpdateDialog {
	private final static String TAG = "UpdateDialogImpl";
	
	private View mCancelBtn;
	private UnityUpdateResponse mUnityUpdateResponse;
	private IForcedInstallationTipDialogMaker mUpgradeDialogMaker;
	private CountDownTimer timer;
	/**
	 * When true, the cancel button is hidden; the same flag is passed to the dialog statistics.
	 */
	private boolean disableBackKey;


	private LinearLayout controlUpdateDetail;

	
	@Override
	public void onCreate(DialogAppInstallForUpdateActivity activity) {
		Intent intent = activity.getIntent();
		if (intent != null) {
			mUnityUpdateResponse = (UnityUpdateResponse)intent.getSerializableExtra("unityUpdateResponse");
			disableBackKey = intent.getBooleanExtra("disableBackKey", false);
		}
		if (UpgradeManager.getUpgradeConfig() != null){
			mUpgradeDialogMaker = UpgradeManager.getUpgradeConfig().getForcedInstallationTipDialogMaker();
			if (mUpgradeDialogMaker != null) {
				if (mUnityUpdateResponse != null) {
					// A true value from the intent is never overridden; otherwise update level 2
					// turns it on and any other level leaves it false.
					if (!disableBackKey) {
						disableBackKey = mUnityUpdateResponse.getUpdate_level() == 2 ? true : false;
					}

					// The default and red makers receive the same four style values taken from the
					// response; any other maker keeps its own style.
					if (mUpgradeDialogMaker instanceof DefaultUpgradeDialogForcedInstallationTipMaker){
						int backGroundId = mUnityUpdateResponse.getPopup_background();
						int colorForVersionTiTle = ColorUtils.parseColor(mUnityUpdateResponse.getPopup_version_color());
						int colorForControl = ColorUtils.parseColor(mUnityUpdateResponse.getPopup_control_color());
						int colorForProgress = ColorUtils.parseColor(mUnityUpdateResponse.getPopup_progress_bar_color());
						((DefaultUpgradeDialogForcedInstallationTipMaker)mUpgradeDialogMaker).setCustomStyle(backGroundId, colorForVersionTiTle, colorForControl, colorForProgress);
					} else if (mUpgradeDialogMaker instanceof RedUpgradeDialogForcedInstallationTipMaker){
						int backGroundId = mUnityUpdateResponse.getPopup_background();
						int colorForVersionTiTle = ColorUtils.parseColor(mUnityUpdateResponse.getPopup_version_color());
						int colorForControl = ColorUtils.parseColor(mUnityUpdateResponse.getPopup_control_color());
						int colorForProgress = ColorUtils.parseColor(mUnityUpdateResponse.getPopup_progress_bar_color());
						((RedUpgradeDialogForcedInstallationTipMaker)mUpgradeDialogMaker).setCustomStyle(backGroundId, colorForVersionTiTle, colorForControl, colorForProgress);
					}

					FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(mUpgradeDialogMaker.getContentViewId(), activity.rootLayout);
					mUpgradeDialogMaker.bindContentView(frameLayout);

					TextView versiontTitleView = mUpgradeDialogMaker.getVersionTiTleView();
					if (versiontTitleView != null) {
						// The title string resource is formatted with the response's
						// getUser_version value.
						String tiTle = activity.getString(R.string.update2345_update_title_text, mUnityUpdateResponse.getUser_version());
						versiontTitleView.setText(tiTle);
					}

					// Cancelling an earlier timer keeps a second countdown from installing twice
					// if onCreate runs again.
					if (timer != null){
						timer.cancel();
					}
					// The timer runs 3000 ms with 1000 ms ticks, and l is the remaining time.
					// Integer division turns 2999 into 2, so the bar shows 100 - 66 = 34; 1999
					// gives 67, and exactly 3000 gives 1.
					timer = new CountDownTimer(3000,1000) {
						@Override
						public void onTick(long l) {
							ProgressBar progressBarView = mUpgradeDialogMaker.getProgressBarView();
							long second = l / 1000;
							if (progressBarView != null) {
								progressBarView.setProgress((int) (100 - second * 33));
							}
						}

						@Override
						public void onFinish() {
							if (mUnityUpdateResponse != null){
								File apkFile = ApkFileUtils.getApkFile(mUnityUpdateResponse);
								// Install and onFinishUpgrade happen only when the APK file
								// exists, but the activity finishes either way.
								if (apkFile.exists()){
									ApkInstaller.installApk(CommonUtil.getContext(), apkFile, mUnityUpdateResponse);
									CallBackHelper.onFinishUpgrade();
								}
							}
							activity.finish();

						}
					};
					timer.start();

					TextView contentView = mUpgradeDialogMaker.getContentView();
					if (contentView != null){
						contentView.setText(mUnityUpdateResponse.getUpdatelog());
						contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
					}
					controlUpdateDetail = mUpgradeDialogMaker.getControlUpdateDetail();
					controlUpdateDetail.setOnClickListener(activity);

					mCancelBtn = mUpgradeDialogMaker.getCancelView();

					if (mCancelBtn != null) {
						mCancelBtn.setOnClickListener(activity);
						if (disableBackKey) {
							mCancelBtn.setVisibility(View.GONE);
						}
					}


				// Dialog display is recorded with the forced flag only after the whole view is set
				// up.
				StaticsEngine.recordDialogShow(disableBackKey, mUnityUpdateResponse);
				return;
				}
			}
		}
		CallBackHelper.onErrorUpgrade(603, "\u5347\u7ea7\u914d\u7f6e\u9519\u8bef");
		activity.finish();
	}

	@Override
	public void onClick(DialogAppInstallForUpdateActivity activity, View visit) {
		int id = visit.getId();
		if (mCancelBtn != null && id == mCancelBtn.getId()) {
			cancelUpGrade();
			activity.finish();
		} else if (controlUpdateDetail != null && id == controlUpdateDetail.getId()) {
			// The detail control toggles the update log, using the maker's own shown-or-hidden
			// state to pick the direction.
			if (mUpgradeDialogMaker.isShowUpdateLog()) {
				mUpgradeDialogMaker.hideDetailsView();
			} else {
				mUpgradeDialogMaker.showDetailsView();
			}

		}
	}

	@Override
	public void onBackPressed() {
		cancelUpGrade();
	}

	/**
     * true 表示不用等待安装包就绪就给弹框点击监听回调
     */
	private boolean isOpenDialogClickCallBackSwitch() {
		// Example: is_download_return 1 with the APK not yet tagged ready gives true. Once the APK
		// is ready, the result is false and the normal cache handling applies.
		return (mUnityUpdateResponse.getIs_download_return() == 1) && !mUnityUpdateResponse.isTagApkReady();
	}

	private void cancelUpGrade() {
		if (mUnityUpdateResponse != null) {
			timer.cancel();
			StaticsEngine.recordDialogAction(disableBackKey, mUnityUpdateResponse, 2);
			// When the switch is on, the close click goes to DialogClickCallBackHelper and the
			// cache is kept. Otherwise the cache is cleared unless the check was manual.
			if (isOpenDialogClickCallBackSwitch()) {
                DialogClickCallBackHelper.clickDialogClose();
            } else if (!mUnityUpdateResponse.isFromManualCheck()) {
				CacheUtils.clearCache();
			}
			// The dismissal carries whether the APK was ready; onFinishUpgrade below runs even
			// when no response was read.
			CallBackHelper.onUpdateDialogDismiss(false, mUnityUpdateResponse.isTagApkReady());
		}
		CallBackHelper.onFinishUpgrade();
	}

	@Override
	public void onDestory(DialogAppInstallForUpdateActivity activity) {
		// Stopping the timer keeps its onFinish from installing and finishing after the activity
		// is destroyed.
		if (timer != null){
			timer.cancel();
		}
		if (mUpgradeDialogMaker != null) {
			mUpgradeDialogMaker.destory();
			LogUtils.d(TAG, "unbind parent");
		}
	}

	private void install(){

	}

	@Override
	public void dismiss() {

	}
}
