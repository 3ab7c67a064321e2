/*
 * Reads the chosen region from the address sheet, closes it, shows the host's loading view and
 * calls BindBoxView.applyBoxAddress; ApplyBoxCallback hides the loading view again.
 */
package com.fennefen.module.person.packingbox;

import android.text.TextUtils;
import android.view.View;

import com.fennefen.common.dialog.ApplyBoxAddressDialog;
import com.fennefen.common.utils.ToastUtils2;

/**
 * OK in the delivery-address sheet: sends the application with the chosen province, city and
 * district names.
 */
public class ApplyConfirmListener implements ApplyBoxAddressDialog.OnOkBtnClickListener {

	private final BindBoxView view;
	private final ApplyBoxAddressDialog dialog;

	public ApplyConfirmListener(BindBoxView view, ApplyBoxAddressDialog dialog) {
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		String province = dialog.getSelectedProvinceName();
		// Province is the only required part; without it the sheet stays open and a toast asks for
		// a region.
		if (TextUtils.isEmpty(province)) {
			ToastUtils2.show("请选择收货地区");
			return;
		}
		String city = dialog.getSelectedCityName();
		String area = dialog.getSelectedAreaName();
		dialog.dismiss();
		if (view.bindBoxListener != null) {
			view.bindBoxListener.showLoadingView(View.VISIBLE);
		}
		// A null city or district is sent as an empty string, so a province-only region goes out
		// as (province, "", "").
		view.applyBoxAddress(province, city == null ? "" : city, area == null ? "" : area);
	}
}
