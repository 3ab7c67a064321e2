package com.fennefen.module.address;

import android.view.View;

/**
 * Tap on the retry text of an address list: load the list again.
 */
public class EmptyViewClickListener implements View.OnClickListener {

	private MyAddressActivity myAddressActivity;
	private AllAddressActivity allAddressActivity;

	public EmptyViewClickListener(MyAddressActivity activity) {
		this.myAddressActivity = activity;
	}

	public EmptyViewClickListener(AllAddressActivity activity) {
		this.allAddressActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (myAddressActivity != null) {
			myAddressActivity.loadAddresses();
		} else if (allAddressActivity != null) {
			allAddressActivity.loadAddresses();
		}
	}
}
