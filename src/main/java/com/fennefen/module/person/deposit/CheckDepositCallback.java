package com.fennefen.module.person.deposit;

import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.CheckUserDepositInfoDataBean;
import com.elrevan.R;

/**
 * May the user deposit? "200" opens the deposit-in page with the rate, the amount available,
 * the income of depositing all of it and the expiry date; "302" (no phone) and "303" (no pay
 * password) ask to set them up; any other answer shows the server's tips.
 */
public class CheckDepositCallback extends HttpCallback<CheckUserDepositInfoDataBean> {

	private final DepositActivity activity;

	public CheckDepositCallback(DepositActivity activity, Class<CheckUserDepositInfoDataBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(CheckUserDepositInfoDataBean data) {
		if (activity.isFinishing()) {
			return;
		}
		if (data == null) {
			ToastUtils2.show(R.string.network_error_tips);
		} else if ("200".equals(data.status) && data.data != null) {
			Intent intent = new Intent(activity, DepositInActivity.class);
			intent.putExtra(DepositActivity.RATE, data.data.rate);
			intent.putExtra(DepositActivity.AVAILABLE_DEPOSIT_IN, data.data.uscore);
			intent.putExtra(DepositActivity.ALL_PREDICT_INCOME, data.data.expectedInterest);
			intent.putExtra(DepositActivity.EXPIRE_DATE, data.data.endDate);
			activity.startActivity(intent);
		} else if ("302".equals(data.status)) {
			activity.showConfirmDialog(activity.getString(R.string.unbind_phone_reminder_in_deposit),
					activity.getString(R.string.go_bind), 302);
		} else if ("303".equals(data.status)) {
			activity.showConfirmDialog(activity.getString(R.string.not_set_pay_password_in_deposit),
					activity.getString(R.string.setting_now), 303);
		} else {
			activity.showNotifyDialog(TextUtils.isEmpty(data.tips) ? "暂时无法存款" : data.tips);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils2.show(R.string.network_error_tips);
	}
}
