package com.fennefen.module.address;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennefen.module.address.model.DetailAddressInfo;

/**
 * A row of an address list. In "my addresses" it opens the address for editing; in the order's
 * picker it selects the address and returns it.
 */
public class AddressItemClickListener implements AdapterView.OnItemClickListener {

	private MyAddressActivity myAddressActivity;
	private AllAddressActivity allAddressActivity;

	public AddressItemClickListener(MyAddressActivity activity) {
		this.myAddressActivity = activity;
	}

	public AddressItemClickListener(AllAddressActivity activity) {
		this.allAddressActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (myAddressActivity != null) {
			if (myAddressActivity.addressAdapter == null) {
				return;
			}
			DetailAddressInfo address = myAddressActivity.addressAdapter.getAddress(position);
			if (address != null) {
				Intent intent = new Intent(myAddressActivity, AddAddressActivity.class);
				intent.putExtra("DetailAddressInfo", address);
				myAddressActivity.startActivity(intent);
			}
		} else if (allAddressActivity != null && allAddressActivity.addressAdapter != null) {
			allAddressActivity.addressAdapter.setSelectedPosition(position);
			allAddressActivity.finish();
		}
	}
}
