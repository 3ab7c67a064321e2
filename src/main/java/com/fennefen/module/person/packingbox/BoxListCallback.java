package com.fennefen.module.person.packingbox;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.PackingBoxBean;

/**
 * The user's boxes: kept and shown as the list (or the bind view when there are none); a failed
 * request shows the retry view.
 */
public class BoxListCallback extends HttpCallback<PackingBoxBean> {

	private final PackingBoxActivity activity;

	public BoxListCallback(PackingBoxActivity activity, Class<PackingBoxBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(PackingBoxBean data) {
		activity.loadingView.setVisibility(View.GONE);
		if (data == null) {
			activity.emptyView.setVisibility(View.VISIBLE);
			return;
		}
		activity.emptyView.setVisibility(View.GONE);
		activity.boxBean = data;
		activity.refreshBoxes();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.loadingView.setVisibility(View.GONE);
		activity.emptyView.setVisibility(View.VISIBLE);
	}
}
