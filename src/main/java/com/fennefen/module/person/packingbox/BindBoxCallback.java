package com.fennefen.module.person.packingbox;

import android.text.TextUtils;
import android.view.View;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.PackingBoxBindBean;
import com.elrevan.R;

/**
 * Answer to binding a box by its ID: "200" tells the host, which reloads and opens the new box;
 * "302" (no phone bound) asks to bind a phone first; anything else shows the tips.
 */
public class BindBoxCallback extends HttpCallback<PackingBoxBindBean> {

	private final BindBoxView view;

	public BindBoxCallback(BindBoxView view, Class<PackingBoxBindBean> clazz) {
		super(clazz);
		this.view = view;
	}

	@Override
	public void onSuccess(PackingBoxBindBean data) {
		if (data != null && "200".equals(data.status)) {
			ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "绑定成功" : data.tips);
			if (view.bindBoxListener != null) {
				view.bindBoxListener.onBindSuccess();
			}
		} else if (data != null && "302".equals(data.status)) {
			view.showUnbindConfirm();
		} else {
			view.showMessageDialog(data == null || TextUtils.isEmpty(data.tips) ? "绑定失败，请稍后再试" : data.tips);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils2.show(R.string.network_error_tips);
	}

	@Override
	public void onFinish() {
		if (view.bindBoxListener != null) {
			view.bindBoxListener.showLoadingView(View.GONE);
		}
	}
}
