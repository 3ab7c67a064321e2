package com.fennefen.module.forum;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.forum.model.ForumChildReply;

/**
 * Reply of sending a reply to another reply: the server's message is shown, and on status 1 the post page
 * reloads so the new reply appears.
 */
public class ChildReplyCallback extends HttpCallback<ForumChildReply> {

	private final ForumReplyBottomFragment fragment;

	public ChildReplyCallback(ForumReplyBottomFragment fragment, Class<ForumChildReply> clazz) {
		super(clazz);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ForumChildReply data) {
		if (data == null) {
			return;
		}
		if (!TextUtils.isEmpty(data.msg)) {
			ToastUtils2.show(data.msg);
		}
		if (data.status == 1) {
			fragment.reloadActivityPage();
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
