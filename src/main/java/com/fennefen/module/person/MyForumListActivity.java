/*
 * Gives the pager base class three MyForumListFragment tabs — posts, replies and favourites — and
 * starts on the first.
 */
package com.fennefen.module.person;

import android.os.Bundle;

import com.elrevan.R;

import java.util.List;

/**
 * 我的帖子
 */
public class MyForumListActivity extends MyForumFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
	 * 我的帖子有三个标签：发帖、回复和收藏
	 */
    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        // Ids 0, 1 and 2 equal the pager positions, which MyAdapter.getItem maps to fragment types
        // 1, 2 and 3.
        tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.my_forum_publish), MyForumListFragment.class));
        tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.my_forum_reply), MyForumListFragment.class));
        tabs.add(new TabInfo(FRAGMENT_THREE, getString(R.string.my_forum_collection), MyForumListFragment.class));
        return FRAGMENT_ONE;// 默认 第一页
    }
}
