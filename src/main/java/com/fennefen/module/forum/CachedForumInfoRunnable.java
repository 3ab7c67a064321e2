package com.fennefen.module.forum;

import com.alibaba.fastjson.JSON;
import com.fennefen.module.forum.model.ForumIndexBean;

/**
 * Shows the forum index cached by ForumIndexCallback. A cache that no longer parses is dropped in
 * favour of a fresh request.
 */
public class CachedForumInfoRunnable implements Runnable {

	private final ForumFragment fragment;
	private final String json;

	public CachedForumInfoRunnable(ForumFragment fragment, String json) {
		this.fragment = fragment;
		this.json = json;
	}

	@Override
	public void run() {
		ForumIndexBean bean = null;
		try {
			bean = JSON.parseObject(json, ForumIndexBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean == null) {
			fragment.requestForumData();
			return;
		}
		fragment.indexData = bean;
		fragment.setLoadingVisible(false);
		fragment.updateViews();
	}
}
