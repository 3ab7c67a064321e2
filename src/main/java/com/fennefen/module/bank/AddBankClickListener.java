/*
 * Starts AddBankActivity from the given activity and marks the request as adding a new card.
 */
package com.fennefen.module.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the bank card form in add mode.
 */
public class AddBankClickListener implements View.OnClickListener {

	private final Activity activity;

	public AddBankClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddBankActivity.class);
		// The view type extra is what tells the form which mode to open in.
		intent.putExtra(AddBankActivity.EXTRA_NAME_VIEW_TYPE, AddBankActivity.EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT);
		activity.startActivity(intent);
	}
}
