package com.fennefen.module.forum;

import com.elrevan.R;
import com.fennefen.common.utils.ToastUtils2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A ranking comes in one page: reaching its last row tells the user there is nothing older.
 */
public class FlowerLastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {

	private final ForumFlowerFragment fragment;

	public FlowerLastItemVisibleListener(ForumFlowerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		if (fragment.isVisible() && fragment.adapter != null && fragment.adapter.getCount() > 0) {
			ToastUtils2.show(R.string.isoldest);
		}
	}
}
