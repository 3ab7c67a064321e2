package com.fennefen.common.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * OK of the Wi-Fi password dialog is enabled while a password is typed.
 */
public class PasswordTextWatcher implements TextWatcher {

	private final CommonWifiConnectionDialog dialog;

	public PasswordTextWatcher(CommonWifiConnectionDialog dialog) {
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
		if (dialog.okButton != null) {
			dialog.okButton.setEnabled(s.length() > 0);
		}
	}
}
