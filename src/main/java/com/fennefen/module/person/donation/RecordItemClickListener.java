/*
 * Turns a tap on a donation record row into a ForumReplyActivity launch, passing the record's pid,
 * fid and licenseLinkUrl as extras and asking LoveDonationActivity.access$3300 for a title by fid.
 */
package com.fennefen.module.person.donation;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.person.model.DonateLog;

/**
 * A donation record: opens the forum post it tells of, titled by its board when the board is
 * known.
 */
public class RecordItemClickListener implements AdapterView.OnItemClickListener {

    private final LoveDonationActivity activity;

    public RecordItemClickListener(LoveDonationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any item that is not a DonateLog, null included, is ignored.
        if (!(item instanceof DonateLog)) {
            return;
        }
        DonateLog log = (DonateLog) item;
        // A record with a null or empty link opens nothing.
        if (TextUtils.isEmpty(log.licenseLinkUrl)) {
            return;
        }
        Intent intent = new Intent(activity, ForumReplyActivity.class);
        intent.putExtra(ForumReplyActivity.EXTRA_NAME_PID, log.pid);
        intent.putExtra(ForumReplyActivity.EXTRA_NAME_FID, log.fid);
        intent.putExtra(ForumReplyActivity.EXTRA_NAME_URL, log.licenseLinkUrl);
        String title = LoveDonationActivity.access$3300(activity, log.fid);
        // A null or empty title leaves the title extra unset rather than sending an empty one.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(ForumReplyActivity.EXTRA_NAME_TITLE, title);
        }
        activity.startActivity(intent);
    }
}
