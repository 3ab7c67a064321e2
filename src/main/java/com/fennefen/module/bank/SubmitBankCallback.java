/*
 * Handles the save-card reply the same way as a delete. Status "200" shows the server's tips, or a
 * fixed success text when they are empty, and finishes the form.
 */
package com.fennefen.module.bank;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.pay.bean.BaseResponse;
import com.elrevan.R;

/**
 * Card added or its default flag changed: "200" closes the form; otherwise the server's tips.
 */
public class SubmitBankCallback extends HttpCallback<BaseResponse> {

	private final AddBankActivity activity;

	public SubmitBankCallback(AddBankActivity activity, Class<BaseResponse> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseResponse data) {
		if (data != null && "200".equals(data.status)) {
			ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "保存成功" : data.tips);
			activity.finish();
		} else {
			// Any other status, or no reply at all, leaves the form open and shows the tips or a
			// fixed failure text.
			ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "保存失败" : data.tips);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils2.show(R.string.network_error_tips);
	}
}
