package com.fennefen.module.person.packingbox;

import android.text.TextUtils;
import android.view.View;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.PackingBoxApplyBean;
import com.elrevan.R;

/**
 * Answer to applying for one more box: "200" shows the server's tips with the service number to
 * call, "302" (no phone bound) asks to bind one first, anything else toasts the tips.
 */
public class ApplyBoxResultCallback extends HttpCallback<PackingBoxApplyBean> {

	private final PackingBoxActivity activity;

	public ApplyBoxResultCallback(PackingBoxActivity activity, Class<PackingBoxApplyBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(PackingBoxApplyBean data) {
		if (activity.isFinishing()) {
			return;
		}
		if (data != null && "200".equals(data.status)) {
			activity.showMessageDialog(data.tips, data.phone);
		} else if (data != null && "302".equals(data.status)) {
			activity.showUnbindDialog();
		} else {
			ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "申领失败" : data.tips);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils2.show(R.string.network_error_tips);
	}

	@Override
	public void onFinish() {
		activity.showLoadingView(View.GONE);
	}
}
