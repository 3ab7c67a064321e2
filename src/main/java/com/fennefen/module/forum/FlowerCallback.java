package com.fennefen.module.forum;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.forum.model.ForumSendFlower;

/**
 * Reply of sending a flower: status 1 switches the flower button to its "sent" look. The server's
 * message is shown either way.
 */
public class FlowerCallback extends HttpCallback<ForumSendFlower> {

	private final ForumReplyBottomFragment fragment;

	public FlowerCallback(ForumReplyBottomFragment fragment, Class<ForumSendFlower> clazz) {
		super(clazz);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ForumSendFlower data) {
		if (data == null) {
			return;
		}
		if (data.status == 1) {
			fragment.setFlowerState(1);
		}
		if (!TextUtils.isEmpty(data.msg)) {
			ToastUtils2.show(data.msg);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils2.show("网络不给力");
	}

	@Override
	public void onFinish() {
		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}
}
