package com.fennefen.common.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Reads the provinces off the main thread, then builds the dialog's wheels on it.
 */
public class AddressLoadTask implements Runnable {

	private final AddressDialog dialog;

	public AddressLoadTask(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.loadAreas("0");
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
