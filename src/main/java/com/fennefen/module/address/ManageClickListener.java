package com.fennefen.module.address;

import android.content.Intent;
import android.view.View;

/**
 * "Manage" in the order's address picker: opens "my addresses"; the picker reloads on return.
 */
public class ManageClickListener implements View.OnClickListener {

	private final AllAddressActivity activity;

	public ManageClickListener(AllAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, MyAddressActivity.class));
	}
}
