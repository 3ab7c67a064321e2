/*
 * Handles the answer to a withdraw request made with the pay password. A success needs status
 * "200" and a data body: the dialog closes and DepositOutSucceedActivity opens for result with the
 * paid interest from the answer and the principal the withdraw page already holds. Otherwise the
 * dialog stays open and the server's tips, or a fixed failure text, are toasted; a network failure
 * toasts the network error.
 */
package com.fennefen.module.person.deposit;

import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.order.InputPayPasswordDialog;
import com.fennefen.module.person.model.DepositOutSucceedDataBean;
import com.elrevan.R;

/**
 * Withdraw answer: "200" closes the password dialog and shows the success page with the interest
 * paid and the principal (request 100); otherwise the server's tips.
 */
public class DepositOutCallback extends HttpCallback<DepositOutSucceedDataBean> {

	private final DepositOutActivity activity;
	private final InputPayPasswordDialog dialog;

	public DepositOutCallback(DepositOutActivity activity, Class<DepositOutSucceedDataBean> clazz,
			InputPayPasswordDialog dialog) {
		super(clazz);
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(DepositOutSucceedDataBean data) {
		if (data != null && "200".equals(data.status) && data.data != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Intent intent = new Intent(activity, DepositOutSucceedActivity.class);
			intent.putExtra(DepositOutActivity.PREDICT_INCOME, data.data.getInterest());
			// The principal comes from the activity, since the answer is read only for the
			// interest.
			intent.putExtra(DepositOutActivity.PRINCIPAL, activity.principal);
			activity.startActivityForResult(intent, 100);
		} else {
			ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "取出失败" : data.tips);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils2.show(R.string.network_error_tips);
	}
}
