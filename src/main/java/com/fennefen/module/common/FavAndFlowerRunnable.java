/*
 * Passes the favourite and flower states reported by the page to the hosting ForumReplyActivity;
 * with any other host the run does nothing.
 */
package com.fennefen.module.common;

import com.fennefen.module.forum.ForumReplyActivity;

/**
 * 网页告知的收藏、送花状态显示到帖子页的标题栏和底栏
 */
public class FavAndFlowerRunnable implements Runnable {

	private WebViewFragment fragment;
	private int sendFlower;
	private int favorite;

	public FavAndFlowerRunnable(WebViewFragment fragment, int sendFlower, int favorite) {
		this.fragment = fragment;
		this.sendFlower = sendFlower;
		this.favorite = favorite;
	}

	@Override
	public void run() {
		if (fragment.activity instanceof ForumReplyActivity) {
			ForumReplyActivity replyActivity = (ForumReplyActivity) fragment.activity;
			// Both values are passed through unchanged, favourite before flower.
			replyActivity.setFavoriteState(favorite);
			replyActivity.setFlowerState(sendFlower);
		}
	}
}
