package com.fennefen.common.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Reads the provinces off the main thread, then builds the dialog's wheels on it.
 */
public class ApplyBoxLoadTask implements Runnable {

	private final ApplyBoxAddressDialog dialog;

	public ApplyBoxLoadTask(ApplyBoxAddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.loadProvinces("0");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.setLoading(View.GONE);
				}
			}
		});
	}
}
