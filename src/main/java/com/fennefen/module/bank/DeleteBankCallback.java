/*
 * Handles the delete-card reply. On status "200" it shows the server's tips, or a fixed text when
 * the tips are empty, and closes the form.
 */
package com.fennefen.module.bank;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.pay.bean.BaseResponse;
import com.elrevan.R;

/**
 * Card deleted: "200" closes the form (the list reloads on resume); otherwise the server's tips.
 */
public class DeleteBankCallback extends HttpCallback<BaseResponse> {

	private final AddBankActivity activity;

	public DeleteBankCallback(AddBankActivity activity, Class<BaseResponse> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseResponse data) {
		if (data != null && "200".equals(data.status)) {
			ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "删除成功" : data.tips);
			activity.finish();
		} else {
			// A null reply counts as a failure and shows the fixed failure text.
			ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "删除失败" : data.tips);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// A failed request shows the network error and leaves the form open.
		ToastUtils2.show(R.string.network_error_tips);
	}
}
