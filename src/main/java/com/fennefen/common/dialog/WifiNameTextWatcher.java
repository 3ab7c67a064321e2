/*
 * After each edit of the watched field, the other-network dialog re-checks its OK button. The two
 * earlier callbacks are left empty.
 */
package com.fennefen.common.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the OK button of the other-network dialog as this field changes.
 */
public class WifiNameTextWatcher implements TextWatcher {

	private final CommonWifiConnectionOtherDialog dialog;

	public WifiNameTextWatcher(CommonWifiConnectionOtherDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both the name field and the password field are passed, so the same check runs whichever
		// field changed.
		dialog.updateOkButtonState(dialog.wifiNameEdit, dialog.wifiPwdEdit);
	}
}
