/*
 * Checks the form in order (receiver, phone, province and city, detail line) and stops at the
 * first gap with a toast. It then hands the values to the activity's saveAddress, as an update
 * when the form holds an existing address.
 */
package com.fennefen.module.address;

import android.text.TextUtils;
import android.view.View;

import com.fennefen.common.utils.ToastUtils2;

/**
 * "Submit": receiver, phone, region and street line must be filled in; then the address is
 * saved (id -1 adds a new one).
 */
public class SubmitClickListener implements View.OnClickListener {

	private final AddAddressActivity activity;

	public SubmitClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The value is trimmed, so one made only of spaces counts as empty.
		String name = activity.nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils2.show("请填写收货人姓名");
			return;
		}
		String phone = activity.phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils2.show("请填写手机号码");
			return;
		}
		// Area and street are optional; their ids may still be -1 and are passed on as they are.
		if (activity.rgId == -1 || activity.cityId == -1) {
			ToastUtils2.show("请选择所在地区");
			return;
		}
		activity.detailInfo = activity.detailEdit.getText().toString().trim();
		if (TextUtils.isEmpty(activity.detailInfo)) {
			ToastUtils2.show("请填写详细地址");
			return;
		}
		int addressId = activity.addressInfo == null ? -1 : activity.addressInfo.id;
		// The default checkbox is sent as 1 when checked and 0 otherwise.
		activity.saveAddress(addressId, name, activity.rgId, activity.cityId, activity.areaId,
				activity.streetId, activity.detailInfo, phone,
				activity.defaultAddressCheckBox.isChecked() ? 1 : 0);
	}
}
