/*
 * Fills one of two card screens from the card-list reply. The constructor used decides which,
 * since each sets only one activity field. Both paths check that the screen is still open, show
 * the retry view for a missing body, attach the add-card listeners, and then either clear the list
 * or give it a new adapter. setVisibility takes four flags: the first shows the list, the second
 * the retry view and the fourth the no-card view.
 */
package com.fennefen.module.bank;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.bank.adapter.BankCardAdapter;
import com.fennefen.module.bank.adapter.BankListAdapter;
import com.fennefen.module.bank.model.BankListData;
import com.fennefen.module.bank.model.DetailBankInfo;

import java.util.List;

/**
 * The card list, for "my bank cards" (with the add bar under it) or for the order's card picker
 * (the order's card preselected). No cards shows the no-card view, which offers to add one; a
 * failed request shows the retry view.
 */
public class BankListCallback extends HttpCallback<BankListData> {

	private MyBankCardActivity myBankCardActivity;
	private AllBankActivity allBankActivity;

	public BankListCallback(MyBankCardActivity activity, Class<BankListData> clazz) {
		super(clazz);
		this.myBankCardActivity = activity;
	}

	public BankListCallback(AllBankActivity activity, Class<BankListData> clazz) {
		super(clazz);
		this.allBankActivity = activity;
	}

	@Override
	public void onSuccess(BankListData data) {
		// banks is null when any level of the reply is missing; the show methods then tell a
		// missing body apart from an empty list.
		List<DetailBankInfo> banks = data == null || data.data == null ? null : data.data.list;
		if (myBankCardActivity != null) {
			showMine(data, banks);
		} else if (allBankActivity != null) {
			showForPicking(data, banks);
		}
	}

	private void showMine(BankListData data, List<DetailBankInfo> banks) {
		MyBankCardActivity activity = myBankCardActivity;
		if (activity.isFinishing()) {
			return;
		}
		if (data == null || data.data == null) {
			activity.setVisibility(false, true, false, false);
			return;
		}
		// The add listeners are attached before the empty check so that the no-card view can open
		// the add form too.
		View.OnClickListener addListener = new AddBankClickListener(activity);
		activity.addAddressText.setOnClickListener(addListener);
		activity.bottomBar.setOnClickListener(addListener);
		if (banks == null || banks.isEmpty()) {
			// The field is cleared together with the list's adapter, so no card from an earlier
			// load can be looked up later.
			activity.bankCardAdapter = null;
			activity.addressList.setAdapter(null);
			activity.setVisibility(false, false, false, true);
			return;
		}
		activity.bankCardAdapter = new BankCardAdapter(activity, banks);
		activity.addressList.setAdapter(activity.bankCardAdapter);
		activity.setVisibility(true, false, false, false);
		activity.bottomBar.setVisibility(View.VISIBLE);
	}

	private void showForPicking(BankListData data, List<DetailBankInfo> banks) {
		AllBankActivity activity = allBankActivity;
		if (activity.isFinishing()) {
			return;
		}
		if (data == null || data.data == null) {
			activity.setVisibility(false, true, false, false);
			return;
		}
		activity.addBankText.setOnClickListener(new AddBankClickListener(activity));
		if (banks == null || banks.isEmpty()) {
			// The picker keeps an empty adapter whose selected position reads -1, while the list
			// itself gets none, so the no-card view shows.
			activity.bankAdapter = new BankListAdapter(activity, banks, -1);
			activity.bankList.setAdapter(null);
			activity.setVisibility(false, false, false, true);
			return;
		}
		// With no card on the order, -1 matches no id and nothing is preselected; an id that is
		// not in the list has the same effect.
		int selectedId = activity.selectedBank == null ? -1 : activity.selectedBank.id;
		activity.bankAdapter = new BankListAdapter(activity, banks, selectedId);
		activity.bankList.setAdapter(activity.bankAdapter);
		activity.setVisibility(true, false, false, false);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (myBankCardActivity != null && !myBankCardActivity.isFinishing()) {
			myBankCardActivity.setVisibility(false, true, false, false);
		} else if (allBankActivity != null && !allBankActivity.isFinishing()) {
			allBankActivity.setVisibility(false, true, false, false);
		}
	}
}
