package com.fennefen.module.home;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * The home groups always stay expanded: a tap on a group header is consumed.
 */
public class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    private final HomeFragment fragment;

    public GroupClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return fragment.adapter != null && groupPosition < fragment.adapter.getGroupCount();
    }
}
