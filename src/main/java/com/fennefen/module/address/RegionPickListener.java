package com.fennefen.module.address;

import com.fennefen.common.dialog.AddressDialog;

/**
 * "Cancel" in the region picker: the form keeps its region.
 */
public class RegionPickListener implements AddressDialog.OnCancelBtnClickListener {

	private final AddressDialog dialog;

	public RegionPickListener(AddAddressActivity activity, AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.dismiss();
	}
}
