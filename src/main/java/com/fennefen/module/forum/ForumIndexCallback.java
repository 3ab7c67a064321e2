package com.fennefen.module.forum;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.forum.model.ForumIndexBean;

/**
 * Reply of the forum index request: keeps the data, caches the raw JSON for the next start and
 * fills the tab. On failure the cached or previous data stays and the refresh spinner stops.
 */
public class ForumIndexCallback extends HttpCallback<ForumIndexBean> {

	private final ForumFragment fragment;
	private String body;

	public ForumIndexCallback(ForumFragment fragment, Class<ForumIndexBean> clazz) {
		super(clazz);
		this.fragment = fragment;
	}

	@Override
	protected ForumIndexBean parse(String body) {
		this.body = body;
		return super.parse(body);
	}

	@Override
	public void onSuccess(ForumIndexBean data) {
		if (data == null) {
			onFailure(null, body);
			return;
		}
		fragment.indexData = data;
		fragment.saveForumInfo(body);
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.setLoadingVisible(false);
		fragment.updateViews();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		fragment.setLoadingVisible(false);
		if (fragment.refreshView != null && fragment.refreshView.isRefreshing()) {
			fragment.refreshView.onRefreshComplete();
		}
	}
}
