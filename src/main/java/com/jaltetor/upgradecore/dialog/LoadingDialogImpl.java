/*
 * Shows a loading animation while an update check runs, and closes when the check ends. onCreate
 * inflates the configured loading maker into the activity's root layout and starts it. It then
 * either registers itself as the static UpdateEngineImp.checkListener, so the engine calls
 * onFinish, or finishes at once. onDestory clears that listener and releases the maker.
 */
package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.interfacz.ICheckListener;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.UpdateEngineImp;

public class LoadingDialogImpl implements ICheckListener, IUpdateDialog {
	private final static String TAG = "LoadingDialogImpl";
	private ILoadingDialogMaker mLoadingDialogMaker;
	private Activity mActivity;

	@Override
	public void onCreate(final DialogAppInstallForUpdateActivity activity) {
		mActivity = activity;
		if (UpgradeManager.getUpgradeConfig() != null){
			mLoadingDialogMaker = UpgradeManager.getUpgradeConfig().getLoadingDialogMaker();
			if (mLoadingDialogMaker != null) {
				FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(mLoadingDialogMaker.getContentViewId(), activity.rootLayout);
				mLoadingDialogMaker.bindContentView(frameLayout);
				LogUtils.d(TAG, "start loading");
				mLoadingDialogMaker.startLoading();
				// Only checkState 0 keeps the dialog open waiting for onFinish; any other value
				// clears the listener and finishes straight away.
				if (UpdateEngineImp.checkState == 0){
					UpdateEngineImp.checkListener = LoadingDialogImpl.this;
				} else {
					UpdateEngineImp.checkListener = null;
					activity.finish();
				}
				return;
			}
		}
		// Reached only when the config or the maker is missing, since the path that shows the
		// dialog returns above.
		mActivity.finish();
	}

	@Override
	public void dismiss() {

	}

	@Override
	public void onDestory(DialogAppInstallForUpdateActivity activity) {
		UpdateEngineImp.checkListener = null;
		if (mLoadingDialogMaker != null) {
			mLoadingDialogMaker.destory();
			LogUtils.d(TAG, "unbind parent");
		}
	}

	@Override
	public void onClick(DialogAppInstallForUpdateActivity activity, View v) {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onFinish() {
		if (mLoadingDialogMaker != null) {
			mLoadingDialogMaker.stopLoading();
		}
		LogUtils.d(TAG, "dismiss");
		// The isFinishing check prevents a second finish call when the activity is already
		// closing.
		if (mActivity != null && !mActivity.isFinishing()){
			LogUtils.d(TAG, "finish");
			mActivity.finish();
		}
	}
}
