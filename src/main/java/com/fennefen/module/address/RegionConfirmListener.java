/*
 * Copies the picker's choice into the address form when OK is pressed; selectStreet decides
 * whether an instance serves the street picker or the region picker. Ids are parsed from ownId,
 * and a missing or non-numeric id gives -1. SubmitClickListener treats -1 as not chosen for
 * province and city.
 */
package com.fennefen.module.address;

import android.text.TextUtils;

import com.fennefen.common.dialog.AddressDialog;
import com.fennefen.module.address.model.AddressBean;

/**
 * "OK" in the region picker. The region picker sets province, city and district (a new region
 * drops the street chosen before); the street picker sets the street only.
 */
public class RegionConfirmListener implements AddressDialog.OnOkBtnClickListener {

	private final AddAddressActivity activity;
	private final AddressDialog dialog;
	private final boolean selectStreet;

	public RegionConfirmListener(AddAddressActivity activity, AddressDialog dialog, boolean selectStreet) {
		this.activity = activity;
		this.dialog = dialog;
		this.selectStreet = selectStreet;
	}

	@Override
	public void onClick() {
		if (selectStreet) {
			AddressBean street = dialog.getSelectedStreet();
			if (street != null) {
				activity.streetAddressBean = street;
				activity.streetId = toId(street.ownId);
				activity.streetName = street.name;
				activity.streetTextView.setText(street.name);
			} else {
				activity.streetId = -1;
				activity.streetName = null;
				activity.streetTextView.setText("无");
			}
			dialog.dismiss();
			return;
		}
		AddressBean province = dialog.getSelectedProvince();
		AddressBean city = dialog.getSelectedCity();
		AddressBean area = dialog.getSelectedArea();
		// Without a province the form keeps its earlier region and only the dialog closes.
		if (province != null) {
			activity.rgAddressBean = province;
			activity.rgId = toId(province.ownId);
			activity.rgName = province.name;
			// A missing city or area becomes an empty bean with id -1, so submit refuses a region
			// that has no city.
			activity.cityAddressBean = city == null ? new AddressBean() : city;
			activity.cityId = city == null ? -1 : toId(city.ownId);
			activity.cityName = city == null ? null : city.name;
			activity.areaAddressBean = area == null ? new AddressBean() : area;
			activity.areaId = area == null ? -1 : toId(area.ownId);
			activity.areaName = area == null ? null : area.name;
			// Names are joined with no separator and an empty name adds nothing, so a province and
			// city without an area show as the two names back to back.
			activity.regionTextView.setText(text(activity.rgName) + text(activity.cityName) + text(activity.areaName));
			// The old street belonged to the previous area, so it is reset and must be picked
			// again.
			activity.streetAddressBean = new AddressBean();
			activity.streetId = -1;
			activity.streetName = null;
			activity.streetTextView.setText("");
		}
		dialog.dismiss();
	}

	private static String text(String s) {
		return TextUtils.isEmpty(s) ? "" : s;
	}

	/**
	 * For example, "3301" gives 3301, while null, "" or "abc" give -1.
	 */
	private static int toId(String ownId) {
		try {
			return Integer.parseInt(ownId);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
