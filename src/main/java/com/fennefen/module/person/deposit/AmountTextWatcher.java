package com.fennefen.module.person.deposit;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed amount within what is available and the income preview in step with it.
 */
public class AmountTextWatcher implements TextWatcher {

	private final DepositInActivity activity;

	public AmountTextWatcher(DepositInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clampAmount(s.toString());
		activity.updateIncomePreview(activity.amountEdit.getText().toString());
	}
}
