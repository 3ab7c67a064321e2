/*
 * Handles the delete response parsed into DeleteAddressInfo. A numeric status of 200 shows the
 * server's tips or a default success text and closes the form; any other status or a null body
 * shows the tips or a default failure text.
 */
package com.fennefen.module.address;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.address.model.DeleteAddressInfo;
import com.elrevan.R;

/**
 * Address deleted: status 200 closes the form; otherwise the server's tips.
 */
public class DeleteAddressCallback extends HttpCallback<DeleteAddressInfo> {

	private final AddAddressActivity activity;

	public DeleteAddressCallback(AddAddressActivity activity, Class<DeleteAddressInfo> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(DeleteAddressInfo data) {
		if (data != null && data.status == 200) {
			ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "删除成功" : data.tips);
			activity.finish();
		} else {
			ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "删除失败" : data.tips);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Network failures, non-2xx statuses and unparsable bodies all show the same network-error
		// toast.
		ToastUtils2.show(R.string.network_error_tips);
	}
}
