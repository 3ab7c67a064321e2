package com.fennefen.module.forum;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.forum.model.ForumFlowerListBean;

/**
 * Reply of a ranking request. handleListResult treats null as a failed request; after a good
 * list, later full loads keep the list on screen instead of the loading view. The pull-down
 * spinner stops either way.
 */
public class ForumFlowerDataCallback extends HttpCallback<ForumFlowerListBean> {

	private final ForumFlowerFragment fragment;

	public ForumFlowerDataCallback(ForumFlowerFragment fragment, Class<ForumFlowerListBean> clazz) {
		super(clazz);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ForumFlowerListBean data) {
		if (fragment.listView == null) {
			return;
		}
		fragment.handleListResult(data);
		if (data != null && data.status == 1 && data.list != null && !data.list.isEmpty()) {
			fragment.cached = true;
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (fragment.listView != null) {
			fragment.handleListResult(null);
		}
	}

	@Override
	public void onFinish() {
		if (fragment.listView != null) {
			fragment.listView.onRefreshComplete();
		}
	}
}
