package com.fennefen.module.forum;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.forum.model.AddConllection;

/**
 * Reply of adding the post to the collection: status 1 marks the title bar "already collected".
 * The server's message is shown either way.
 */
public class AddCollectionCallback extends HttpCallback<AddConllection> {

	private final ForumReplyTitleFragment fragment;

	public AddCollectionCallback(ForumReplyTitleFragment fragment, Class<AddConllection> clazz) {
		super(clazz);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(AddConllection data) {
		if (data == null) {
			return;
		}
		if (data.status == 1) {
			fragment.setFavoriteState(1);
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
