package com.fennefen.module.dialog;

import android.view.View;

/**
 * The close bar of the SoftDialog: closes it.
 */
public class DismissListener implements View.OnClickListener {

	private final SoftDialog dialog;

	public DismissListener(SoftDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
