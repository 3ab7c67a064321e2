/*
 * Item click handler for the help search results. It maps the tapped row to a HelpQuestionInfo and
 * opens PersonActivity in help-detail mode on that question's link.
 */
package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennefen.module.person.model.HelpQuestionInfo;

/**
 * Opens the tapped result's page in the help detail screen.
 */
public class HelpQuestionItemClickListener implements AdapterView.OnItemClickListener {

	private final HelpQuestionListFragment fragment;

	public HelpQuestionItemClickListener(HelpQuestionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header views first; with one header, position 3 maps to questions
		// index 2.
		int index = position - fragment.listView.getHeaderViewsCount();
		// Taps on a header or footer give an index outside the list and are ignored, as is any tap
		// while the fragment is detached.
		if (fragment.questions == null || index < 0 || index >= fragment.questions.size()
				|| fragment.getActivity() == null) {
			return;
		}
		HelpQuestionInfo question = fragment.questions.get(index);
		Intent intent = new Intent(fragment.getActivity(), PersonActivity.class);
		intent.putExtra("type", PersonActivity.TYPE_HELP_DETAIL);
		intent.putExtra("extra url", question.link);
		fragment.startActivity(intent);
	}
}
