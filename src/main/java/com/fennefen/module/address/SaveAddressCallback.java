/*
 * Handles the save response parsed into AddAddressRespone. A status equal to the text "200" shows
 * the tips or a default success text and closes the form; anything else shows the tips or a
 * default failure text.
 */
package com.fennefen.module.address;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.address.model.AddAddressRespone;
import com.elrevan.R;

/**
 * Address saved: "200" closes the form (the list reloads on resume); otherwise the server's tips.
 */
public class SaveAddressCallback extends HttpCallback<AddAddressRespone> {

	private final AddAddressActivity activity;

	public SaveAddressCallback(AddAddressActivity activity, Class<AddAddressRespone> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(AddAddressRespone data) {
		// Status is compared as text, with the literal first, so a null status counts as failure.
		if (data != null && "200".equals(data.status)) {
			ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "保存成功" : data.tips);
			activity.finish();
		} else {
			ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "保存失败" : data.tips);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// A transport failure, non-2xx status or unparsable body all show the network-error toast.
		ToastUtils2.show(R.string.network_error_tips);
	}
}
