/*
 * Fills the "my addresses" screen from the address list response. Whenever a body arrives, both
 * add controls get an AddAddressClickListener. A non-empty list gets an AddressListAdapter and the
 * bottom bar; an empty list clears the adapter and shows the no-address view. A missing body or a
 * failed request shows the same view as onFailure.
 */
package com.fennefen.module.address;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.address.adapter.AddressListAdapter;
import com.fennefen.module.address.model.GetAllAddressRespone;

/**
 * The address list for "my addresses": the rows with the add bar under them, the no-address view
 * when there are none, the retry view when the request failed.
 */
public class GetAllAddressHandler extends HttpCallback<GetAllAddressRespone> {

	private final MyAddressActivity activity;

	public GetAllAddressHandler(MyAddressActivity activity, Class<GetAllAddressRespone> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(GetAllAddressRespone data) {
		// The result can arrive after the activity began finishing; views are not touched then.
		if (activity.isFinishing()) {
			return;
		}
		if (data == null || data.data == null) {
			activity.setVisibility(false, true, false, false);
			return;
		}
		View.OnClickListener addListener = new AddAddressClickListener(activity);
		activity.addAddressText.setOnClickListener(addListener);
		activity.bottomBar.setOnClickListener(addListener);
		if (data.data.list == null || data.data.list.isEmpty()) {
			// With the adapter cleared, AddressItemClickListener returns early on this screen.
			activity.addressAdapter = null;
			activity.addressList.setAdapter(null);
			activity.setVisibility(false, false, false, true);
			return;
		}
		activity.addressAdapter = new AddressListAdapter(activity, data.data.list);
		activity.addressList.setAdapter(activity.addressAdapter);
		activity.setVisibility(true, false, false, false);
		activity.bottomBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (!activity.isFinishing()) {
			activity.setVisibility(false, true, false, false);
		}
	}
}
