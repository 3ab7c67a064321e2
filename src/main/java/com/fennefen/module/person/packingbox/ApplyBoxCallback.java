/*
 * Handles the answer to applying for a first box from BindBoxView, turning it into the view's
 * dialogs and hiding the host's loading view at the end.
 */
package com.fennefen.module.person.packingbox;

import android.text.TextUtils;
import android.view.View;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.PackingBoxApplyBean;
import com.elrevan.R;

/**
 * Answer to the first box application: the server's tips in a message dialog, or the
 * bind-a-phone-first dialog for "302".
 */
public class ApplyBoxCallback extends HttpCallback<PackingBoxApplyBean> {

	private final BindBoxView view;

	public ApplyBoxCallback(BindBoxView view, Class<PackingBoxApplyBean> clazz) {
		super(clazz);
		this.view = view;
	}

	@Override
	public void onSuccess(PackingBoxApplyBean data) {
		// "302" is checked first, so its tips are never shown; every other answer, "200" included,
		// ends in a message dialog with the tips or a fixed failure text.
		if (data != null && "302".equals(data.status)) {
			view.showUnbindConfirm();
		} else if (data != null && !TextUtils.isEmpty(data.tips)) {
			view.showMessageDialog(data.tips);
		} else {
			view.showMessageDialog("申领失败，请稍后再试");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils2.show(R.string.network_error_tips);
	}

	/**
	 * Hides the loading view that ApplyConfirmListener showed; with no host listener there is
	 * nothing to hide.
	 */
	@Override
	public void onFinish() {
		if (view.bindBoxListener != null) {
			view.bindBoxListener.showLoadingView(View.GONE);
		}
	}
}
