package com.fennefen.module.person;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.HelpQuestionBean;

/**
 * Answer of a help question page; a failed request is handed on as null. A pull refresh ends
 * either way.
 */
public class QuestionsCallback extends HttpCallback<HelpQuestionBean> {

	private final HelpAndFeedbackActivity activity;

	public QuestionsCallback(HelpAndFeedbackActivity activity, Class<HelpQuestionBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(HelpQuestionBean data) {
		if (!activity.isFinishing()) {
			activity.handleQuestionResult(data);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (!activity.isFinishing()) {
			activity.handleQuestionResult(null);
		}
	}

	@Override
	public void onFinish() {
		activity.refreshListView.onRefreshComplete();
	}
}
