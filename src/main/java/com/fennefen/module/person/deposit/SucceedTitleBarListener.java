package com.fennefen.module.person.deposit;

import android.app.Activity;
import android.view.View;

/**
 * "Done" on the deposit-in success page: RESULT_OK, so the deposit pages behind reload and close.
 */
public class SucceedTitleBarListener implements View.OnClickListener {

	private final DepositInSucceedActivity activity;

	public SucceedTitleBarListener(DepositInSucceedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
