/*
 * Shows download progress inside DialogAppInstallForUpdateActivity through a dialog maker taken
 * from the upgrade config. onCreate reads the update response from the intent, styles the default
 * maker and inflates it into the activity's root layout. It then registers itself as the static
 * DownloadEngine.downloadingListener, so the engine pushes percentages through setProgress.
 * Confirm, back, destroy and closeDownloadingDialog all end in closeDialog, which clears that
 * listener, releases the maker and finishes the activity.
 */
package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.interfacz.IDownloadingListener;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.DownloadEngine;
import com.jaltetor.upgradecore.utils.ColorUtils;
import com.jaltetor.upgradeui.widget.dialog.DefaultDownloadingDialogMaker;

public class DownloadingDialogImpl implements IDownloadingListener, IUpdateDialog{
	private final static String TAG = "DownloadingDialogImpl";
	/**
	 * Stays null when the activity or its intent is missing, in which case the default maker keeps
	 * its own colors.
	 */
	UnityUpdateResponse mUnityUpdateResponse;
	IDownloadingDialogMaker mDownloadingDialogMaker;
	Activity mActivity;
	ProgressBar mProgressBar;
	TextView mConfirm;
	TextView mProgressText;
	@Override
	public void onCreate(DialogAppInstallForUpdateActivity activity) {
		Intent intent = null;
		if (activity != null){
			intent = activity.getIntent();
		}
		if (intent != null){
			mUnityUpdateResponse = (UnityUpdateResponse) intent.getSerializableExtra("unityUpdateResponse");
		}

		if (UpgradeManager.getUpgradeConfig() != null){
			mDownloadingDialogMaker = UpgradeManager.getUpgradeConfig().getDownloadingDialogMaker();
			mActivity = activity;
			if (mDownloadingDialogMaker != null){
				if (mUnityUpdateResponse != null) {
					if (mDownloadingDialogMaker instanceof DefaultDownloadingDialogMaker) {
						int color = ColorUtils.parseColor(mUnityUpdateResponse.getPopup_control_color());
						int progressColor = ColorUtils.parseColor(mUnityUpdateResponse.getPopup_progress_bar_color());
						((DefaultDownloadingDialogMaker)mDownloadingDialogMaker).setCustomStyle(color, progressColor);
					}
				}
				// The activity's rootLayout is the parent, so inflate returns that parent layout,
				// and it is what bindContentView receives.
				FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(mDownloadingDialogMaker.getContentViewId(), activity.rootLayout);
				mDownloadingDialogMaker.bindContentView(frameLayout);
				LogUtils.d(TAG,"start loading");
				mConfirm = mDownloadingDialogMaker.getConfirmView();
				mProgressText = mDownloadingDialogMaker.getDownloadTextView();
				mProgressBar = mDownloadingDialogMaker.getDownloadProgressView();

				mConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDialog();
					}
				});
				// The listener is registered only after the views are fetched, so progress
				// callbacks find them set; setProgress(0) then shows "0%".
				DownloadEngine.downloadingListener = this;
				setProgress(0);
			}
		}

	}

	@Override
	public void dismiss() {

	}

	@Override
	public void onDestory(DialogAppInstallForUpdateActivity activity) {
		closeDialog();
	}

	@Override
	public void onClick(DialogAppInstallForUpdateActivity activity, View v) {

	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	@Override
	public void closeDownloadingDialog() {
		closeDialog();
	}

	@Override
	public void setProgress(int percent) {
		// Updates are ignored until the views are bound. A percent of 42 sets the bar to 42 and
		// the text to "42%".
		if (mProgressBar != null && mProgressText != null) {
			mProgressBar.setProgress(percent);
			mProgressText.setText(percent + "%");
		}
	}

	/**
	 * 关闭正在下载的弹框
	 */
	private void closeDialog() {
		// The listener is cleared first so the engine stops calling into views the maker is about
		// to release.
		DownloadEngine.downloadingListener = null;
		if (mDownloadingDialogMaker != null){
			mDownloadingDialogMaker.destory();
		}

		// Nulling mActivity makes repeated calls harmless: after a confirm click finishes the
		// activity, the later onDestory call skips finish.
		if (mActivity != null && !mActivity.isFinishing()){
			mActivity.finish();
			mActivity = null;
		}
		LogUtils.d(TAG,"dismiss");
	}
}
