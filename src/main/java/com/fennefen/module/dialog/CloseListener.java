package com.fennefen.module.dialog;

import android.view.View;

/**
 * The close bar of the GiftDialog: closes it.
 */
public class CloseListener implements View.OnClickListener {

	private final GiftDialog dialog;

	public CloseListener(GiftDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
