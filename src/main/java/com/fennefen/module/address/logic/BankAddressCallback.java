/*
 * Handles the reply to the bank-region request. A reply counts as success only with status "200"
 * and a data body, and its region list is stored only when it has entries.
 */
package com.fennefen.module.address.logic;

import com.fennefen.data.address.AddressDataManager;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.bank.model.BankAddress;

/**
 * Bank regions from the server: saved as region table 1; the listener, when there is one, hears
 * whether they are ready.
 */
public class BankAddressCallback extends HttpCallback<BankAddress> {

	private final AddressUpdateLogic logic;
	private final AddressUpdateLogic.BankAddressUpdateListener listener;

	public BankAddressCallback(AddressUpdateLogic logic, Class<BankAddress> clazz,
			AddressUpdateLogic.BankAddressUpdateListener listener) {
		super(clazz);
		this.logic = logic;
		this.listener = listener;
	}

	@Override
	public void onSuccess(BankAddress data) {
		boolean ok = data != null && "200".equals(data.status) && data.data != null;
		// A successful reply with an empty list still reports true to the listener, while nothing
		// is written to the store.
		if (ok && data.data.address != null && !data.data.address.isEmpty()) {
			AddressDataManager.getInstance().saveAddresses(data.data.address, 1);
		}
		if (listener != null) {
			listener.onResult(ok);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (listener != null) {
			listener.onResult(false);
		}
	}
}
