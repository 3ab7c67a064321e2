/*
 * Handles the answer to a deposit request sent after the pay password was entered. A success needs
 * status "200" and a data body; then the password dialog is closed and DepositInSucceedActivity is
 * opened for result with the principal, expected income, expiry date and explanation from the
 * answer. Any other answer leaves the dialog open and toasts the server's tips or a fixed failure
 * text, and a network failure toasts the network error.
 */
package com.fennefen.module.person.deposit;

import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.order.InputPayPasswordDialog;
import com.fennefen.module.person.model.DepositInSucceedDataBean;
import com.elrevan.R;

/**
 * Deposit answer: "200" closes the password dialog and shows the success page (request 100, whose
 * RESULT_OK reloads the deposit page); otherwise the server's tips.
 */
public class DepositInCallback extends HttpCallback<DepositInSucceedDataBean> {

	private final DepositInActivity activity;
	private final InputPayPasswordDialog dialog;

	public DepositInCallback(DepositInActivity activity, Class<DepositInSucceedDataBean> clazz,
			InputPayPasswordDialog dialog) {
		super(clazz);
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(DepositInSucceedDataBean data) {
		if (data != null && "200".equals(data.status) && data.data != null) {
			// Checked first so a dialog that is already gone is not dismissed again.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Intent intent = new Intent(activity, DepositInSucceedActivity.class);
			intent.putExtra(DepositInActivity.PRINCIPAL, data.data.getDepositScore());
			intent.putExtra(DepositInActivity.PREDICT_INCOME, data.data.getExpectedInterest());
			intent.putExtra(DepositInActivity.EXPIRE_DATE, data.data.getEndDate());
			intent.putExtra(DepositInActivity.EXPLAIN, data.data.getExplanation());
			activity.startActivityForResult(intent, 100);
		} else {
			ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "存入失败" : data.tips);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils2.show(R.string.network_error_tips);
	}
}
