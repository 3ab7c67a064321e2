/*
 * Base activity that keeps each instance in ActivityStack from onCreate to onDestroy, forwards
 * resume and pause to two analytics agents, and tints the status bar after setContentView unless
 * the tint was turned off. It owns one progress dialog; isDestroy is set in onDestroy so
 * dismissProgressDialog can still close the dialog while the activity is finishing.
 */
package com.fennefen.common.baseui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fennefen.AllianceApplication;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ActivityStack;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.StatusBarUtils;
import com.elrevan.R;
import com.statistic2345.log.Statistics;
import com.umeng.analytics.MobclickAgent;
import com.zendevan.UserCenterSDK;

import java.io.File;

public class BaseFragmentActivity extends FragmentActivity {

	public final static int CODE_GALLERY_REQUEST = 0xa0;
	public final static int CODE_CAMERA_REQUEST = 0xa1;
	public final static int CODE_RESULT_REQUEST = 0xa2;
	public File destination = null;
	public boolean isDestroy;

	private boolean statusBarTintEnabled = true;

	/**
	 * Takes effect only if called before setContentView, because that is where the tint is
	 * applied.
	 */
	public void closeStatusBarTint() {
		this.statusBarTintEnabled = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(this);
		isDestroy = false;
	}

	private ProgressDialog progressDialog;

	public void showProgressDialog() {
		// A new dialog is built only when none is showing, so repeated calls do not stack dialogs;
		// nothing is shown once the activity is finishing.
		if (progressDialog == null || !progressDialog.isShowing()) {
			if (!isFinishing()) {
				progressDialog = new ProgressDialog(this,
						R.style.WaitingDialogStyle);

				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
			}
			
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// While the activity is finishing, dismiss is deferred to onDestroy.
			if (!isFinishing() || isDestroy) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Statistics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Statistics.onPause(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (statusBarTintEnabled) {
			StatusBarUtils.setColor(this, getResources().getColor(
					R.color.title_background), 0);
		}
	}

	public void logOut(Context context) {
		CommonUtils.clearLoginInfo();
		UserCenterSDK.getInstance().toLMLoginActivity(
				AllianceApplication.appContext);
		ActivityStack.getInstance().finishAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
		// The flag is set before the dismiss call so its finishing check lets the dialog close
		// here.
		isDestroy = true;
		dismissProgressDialog();
	}
}
