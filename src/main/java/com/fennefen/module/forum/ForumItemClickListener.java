/*
 * Turns a row tap into a post-page launch: it converts the list position into an adapter index,
 * picks the board id, then fills the intent extras.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fennefen.module.forum.model.ForumListData;

/**
 * Opens the post page of the tapped row, titled with the post's title. List rows may carry no board id of their own; the
 * fragment's board is used then.
 */
public class ForumItemClickListener implements AdapterView.OnItemClickListener {

    private final ForumListFragment fragment;

    public ForumItemClickListener(ForumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts header views, so with one header a tap at position 3 is adapter
        // item 2.
        int index = position - fragment.listView.getHeaderViewsCount();
        // A tap on a header (negative index), past the data, or while the fragment is detached
        // opens nothing.
        if (fragment.adapter == null || index < 0 || index >= fragment.adapter.getCount()
                || fragment.getActivity() == null) {
            return;
        }
        ForumListData data = fragment.adapter.getItem(index);
        if (data == null) {
            return;
        }
        // The row's forum id wins, then its fid, then the fragment's own board; a row with forum 0
        // and fid 12 opens board 12.
        int fid = data.forum > 0 ? data.forum : (data.fid > 0 ? data.fid : fragment.fid);
        Intent intent = new Intent(fragment.getActivity(), ForumReplyActivity.class);
        intent.putExtra(ForumReplyActivity.EXTRA_NAME_PID, data.id);
        intent.putExtra(ForumReplyActivity.EXTRA_NAME_FID, fid);
        intent.putExtra(ForumReplyActivity.EXTRA_NAME_URL, data.link);
        // An empty or null title is not put into the intent at all.
        if (!TextUtils.isEmpty(data.title)) {
            intent.putExtra(ForumReplyActivity.EXTRA_NAME_TITLE, data.title);
        }
        fragment.startActivity(intent);
    }
}
