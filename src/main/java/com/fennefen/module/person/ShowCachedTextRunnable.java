/*
 * Only a parsed bean with non-null data replaces the fragment's bean and hides the loading state;
 * unparsable JSON is logged and skipped, and the server request runs in every case.
 */
package com.fennefen.module.person;

import com.alibaba.fastjson.JSON;
import com.fennefen.module.person.model.PersonBean;

/**
 * Shows the cached person data at once, then asks the server for fresh data.
 */
public class ShowCachedTextRunnable implements Runnable {

	private final PersonFragment fragment;
	private final String json;

	public ShowCachedTextRunnable(PersonFragment fragment, String json) {
		this.fragment = fragment;
		this.json = json;
	}

	@Override
	public void run() {
		// A fragment that is no longer added does neither the display nor the request.
		if (!fragment.isAdded()) {
			return;
		}
		try {
			PersonBean cached = JSON.parseObject(json, PersonBean.class);
			if (cached != null && cached.data != null) {
				fragment.bean = cached;
				fragment.updateUserInfoViews();
				fragment.setLoadingVisible(false);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		fragment.loadPersonData();
	}
}
