package com.fennefen.module.address;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * "Add a new address" (bottom bar, or the no-address view): opens the form in add mode.
 */
public class AddAddressClickListener implements View.OnClickListener {

	private final Activity activity;

	public AddAddressClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AddAddressActivity.class));
	}
}
