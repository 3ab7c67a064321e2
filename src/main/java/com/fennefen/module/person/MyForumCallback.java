package com.fennefen.module.person;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.forum.model.ForumListBean;

/**
 * Answer of the my-posts list; a failed request is handed on as null. The pull refresh ends either
 * way.
 */
public class MyForumCallback extends HttpCallback<ForumListBean> {

	private final MyForumListFragment fragment;

	public MyForumCallback(MyForumListFragment fragment, Class<ForumListBean> clazz) {
		super(clazz);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(ForumListBean data) {
		if (fragment.isAdded()) {
			fragment.handleListResult(data);
			fragment.dataLoaded = true;
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (fragment.isAdded()) {
			fragment.handleListResult(null);
		}
	}

	@Override
	public void onFinish() {
		if (fragment.refreshListView != null) {
			fragment.refreshListView.onRefreshComplete();
		}
	}
}
