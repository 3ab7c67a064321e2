package com.fennefen.module.forum;

import android.view.View;
import android.widget.PopupWindow;

import com.elrevan.R;

/**
 * When the tag popup closes (a tag was picked, the user tapped outside or pressed back), the tabs
 * collapse back to the strip and the current page's shadow goes away.
 */
public class TagPopupDismissListener implements PopupWindow.OnDismissListener {

    private final ForumListActivity activity;

    public TagPopupDismissListener(ForumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (activity.tagsExpanded) {
            activity.tagsExpanded = false;
            activity.changeChannelText.setVisibility(View.GONE);
            activity.maskView.setVisibility(View.VISIBLE);
            activity.tabStrip.setVisibility(View.VISIBLE);
            activity.checkMoreButton.setImageResource(R.drawable.expand);
            activity.checkMoreButton.setBackgroundResource(R.color.transparent);
        }
        if (activity.currentPage < activity.fragments.size()) {
            activity.fragments.get(activity.currentPage).setShadowVisibility(View.GONE);
        }
    }
}
