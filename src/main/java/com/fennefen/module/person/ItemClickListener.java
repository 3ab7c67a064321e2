/*
 * Item click handler for HelpAndFeedbackActivity's help list. The tapped row becomes a
 * HelpQuestionInfo, whose link opens in PersonActivity as a help detail.
 */
package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennefen.module.person.model.HelpQuestionInfo;

/**
 * Opens the tapped help question's page in the help detail screen.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final HelpAndFeedbackActivity activity;

	public ItemClickListener(HelpAndFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views come first in positions; with two headers, position 2 is questionList index
		// 0.
		int index = position - activity.listView.getHeaderViewsCount();
		// A missing list, or a tap on a header or footer, gives no valid index and does nothing.
		if (activity.questionList == null || index < 0 || index >= activity.questionList.size()) {
			return;
		}
		HelpQuestionInfo question = activity.questionList.get(index);
		Intent intent = new Intent(activity, PersonActivity.class);
		intent.putExtra("type", PersonActivity.TYPE_HELP_DETAIL);
		intent.putExtra("extra url", question.link);
		activity.startActivity(intent);
	}
}
