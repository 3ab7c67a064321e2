package com.fennefen.module.person;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.HelpQuestionBean;

/**
 * Answer of a help search page; a failed request is handed on as null. A pull refresh ends either
 * way.
 */
public class HelpQuestionCallback extends HttpCallback<HelpQuestionBean> {

	private final HelpQuestionListFragment fragment;

	public HelpQuestionCallback(HelpQuestionListFragment fragment, Class<HelpQuestionBean> clazz) {
		super(clazz);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(HelpQuestionBean data) {
		if (fragment.isAdded()) {
			fragment.handleResult(data);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (fragment.isAdded()) {
			fragment.handleResult(null);
		}
	}

	@Override
	public void onFinish() {
		if (fragment.pullToRefreshListView != null) {
			fragment.pullToRefreshListView.onRefreshComplete();
		}
	}
}
