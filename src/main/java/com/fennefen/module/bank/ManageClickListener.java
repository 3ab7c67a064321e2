package com.fennefen.module.bank;

import android.content.Intent;
import android.view.View;

/**
 * "Manage" in the order's card picker: opens "my bank cards"; the picker reloads on return.
 */
public class ManageClickListener implements View.OnClickListener {

	private final AllBankActivity activity;

	public ManageClickListener(AllBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, MyBankCardActivity.class));
	}
}
