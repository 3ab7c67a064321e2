/*
 * Item click handler for the my-posts list. It takes the tapped row's ForumListData from the
 * adapter and opens ForumReplyActivity with the post id, forum id and link.
 */
package com.fennefen.module.person;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.forum.model.ForumListData;

/**
 * Opens the post of the tapped row.
 */
public class MyForumItemClickListener implements AdapterView.OnItemClickListener {

	private final MyForumListFragment fragment;

	public MyForumItemClickListener(MyForumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include header views, so the header count is subtracted before the adapter
		// lookup.
		int index = position - fragment.listView.getHeaderViewsCount();
		// A null adapter, a tap on a header or footer, or a detached fragment ends here with no
		// navigation.
		if (fragment.adapter == null || index < 0 || index >= fragment.adapter.getCount()
				|| fragment.getActivity() == null) {
			return;
		}
		ForumListData data = fragment.adapter.getItem(index);
		// Rows without data are skipped.
		if (data == null) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), ForumReplyActivity.class);
		intent.putExtra(ForumReplyActivity.EXTRA_NAME_PID, data.id);
		// forum wins when positive, else fid is sent; forum 0 with fid 12 sends 12, while forum 5
		// sends 5.
		intent.putExtra(ForumReplyActivity.EXTRA_NAME_FID, data.forum > 0 ? data.forum : data.fid);
		intent.putExtra(ForumReplyActivity.EXTRA_NAME_URL, data.link);
		fragment.startActivity(intent);
	}
}
