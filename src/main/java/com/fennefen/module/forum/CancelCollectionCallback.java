/*
 * Handles the reply to removing the post from the collection. On success it resets the fragment's
 * favourite state and its title text, and onFinish closes the progress dialog.
 */
package com.fennefen.module.forum;

import android.text.TextUtils;

import com.elrevan.R;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.CancelCollectionBean;

/**
 * Reply of removing the post from the collection: status 1 puts the title bar back to "collect".
 * The server's message is shown either way.
 */
public class CancelCollectionCallback extends HttpCallback<CancelCollectionBean> {

	private final ForumReplyTitleFragment fragment;

	public CancelCollectionCallback(ForumReplyTitleFragment fragment, Class<CancelCollectionBean> clazz) {
		super(clazz);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(CancelCollectionBean data) {
		if (data == null) {
			return;
		}
		if (data.status == 1) {
			// The state and the label are set directly here; a missing label view only skips the
			// text.
			fragment.favoriteState = 0;
			if (fragment.collectionTextView != null) {
				fragment.collectionTextView.setText(R.string.forum_favorite);
			}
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
		// The dialog is dismissed only while it is showing, so a dialog that is already closed or
		// was never created is left alone.
		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}
}
