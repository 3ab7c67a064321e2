/*
 * Fills the order's address picker from the address list response. A non-empty list gets an
 * AddressListAdapter2 with the activity's current address id preselected and is shown. An empty
 * list shows the no-address view, and a missing body shows the same view as onFailure.
 */
package com.fennefen.module.address;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.address.adapter.AddressListAdapter2;
import com.fennefen.module.address.model.GetAllAddressRespone;

/**
 * The address list for the order's picker, with the order's current address preselected; the
 * no-address view offers to add one.
 */
public class GetAllAddressCallback extends HttpCallback<GetAllAddressRespone> {

	private final AllAddressActivity activity;

	public GetAllAddressCallback(AllAddressActivity activity, Class<GetAllAddressRespone> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(GetAllAddressRespone data) {
		// Results arrive on the main looper, possibly after the activity began finishing; its
		// views are then left alone.
		if (activity.isFinishing()) {
			return;
		}
		if (data == null || data.data == null) {
			activity.setVisibility(false, true, false, false);
			return;
		}
		activity.addAddressTextView.setOnClickListener(new AddAddressClickListener(activity));
		if (data.data.list == null || data.data.list.isEmpty()) {
			// The adapter is kept on the activity with the empty list, but the list view gets
			// none, so no rows can be tapped.
			activity.addressAdapter = new AddressListAdapter2(activity, data.data.list, -1);
			activity.addressListView.setAdapter(null);
			activity.setVisibility(false, false, false, true);
			return;
		}
		// The id is -1 when the activity holds no current address.
		int selectedId = activity.addressInfo == null ? -1 : activity.addressInfo.id;
		activity.addressAdapter = new AddressListAdapter2(activity, data.data.list, selectedId);
		activity.addressListView.setAdapter(activity.addressAdapter);
		activity.setVisibility(true, false, false, false);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (!activity.isFinishing()) {
			activity.setVisibility(false, true, false, false);
		}
	}
}
