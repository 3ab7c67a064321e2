package com.fennefen.module.bank;

import android.view.View;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.data.address.AddressDataManager;
import com.fennefen.module.address.logic.AddressUpdateLogic;
import com.elrevan.R;

/**
 * Bank regions fetched for the card form: the province wheel gets them, the form shows and
 * submit is enabled. A failed fetch is retried up to MAX_BANK_ADDRESS_RETRY_TIMES; after that the
 * form works with the regions stored by an earlier fetch, if any.
 */
public class BankAddressUpdateCallback implements AddressUpdateLogic.BankAddressUpdateListener {

	private final AddBankActivity activity;

	public BankAddressUpdateCallback(AddBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean isSuccess) {
		if (activity.isFinishing()) {
			return;
		}
		if (!isSuccess && activity.retryTimes < activity.MAX_BANK_ADDRESS_RETRY_TIMES) {
			activity.retryTimes++;
			AddressUpdateLogic.getInstance().fetchBankAddresses(this);
			return;
		}
		activity.provinces = AddressDataManager.getInstance().getChildAddresses("0", 1);
		if (!isSuccess && (activity.provinces == null || activity.provinces.isEmpty())) {
			ToastUtils2.show(R.string.network_error_tips);
		}
		activity.setLoadingVisible(View.GONE);
		activity.titleBar.enableRightButton();
	}
}
