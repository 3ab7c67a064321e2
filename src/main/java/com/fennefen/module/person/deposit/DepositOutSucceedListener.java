package com.fennefen.module.person.deposit;

import android.app.Activity;
import android.view.View;

/**
 * "Done" on the withdraw success page: RESULT_OK, so the deposit pages behind reload and close.
 */
public class DepositOutSucceedListener implements View.OnClickListener {

	private final DepositOutSucceedActivity activity;

	public DepositOutSucceedListener(DepositOutSucceedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
