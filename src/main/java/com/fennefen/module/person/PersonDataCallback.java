package com.fennefen.module.person;

import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.PersonBean;

/**
 * Answer of the person page request: the bean is kept (its status "0" logs out on the next click)
 * and shown, and a reply with data is cached for the next start. The loading layer goes, and a
 * pull refresh ends with the update notice.
 */
public class PersonDataCallback extends HttpCallback<PersonBean> {

	private final PersonFragment fragment;
	private String body;

	public PersonDataCallback(PersonFragment fragment, Class<PersonBean> clazz) {
		super(clazz);
		this.fragment = fragment;
	}

	@Override
	protected PersonBean parse(String body) {
		this.body = body;
		return super.parse(body);
	}

	@Override
	public void onSuccess(PersonBean data) {
		if (data == null) {
			return;
		}
		if (data.data != null) {
			BoxBindUtils.setPersonDataCache(body);
		}
		if (fragment.isAdded()) {
			fragment.bean = data;
			fragment.updateUserInfoViews();
		}
	}

	@Override
	public void onFinish() {
		if (!fragment.isAdded()) {
			return;
		}
		fragment.setLoadingVisible(false);
		if (fragment.refreshing) {
			fragment.refreshing = false;
			if (fragment.scrollView != null) {
				fragment.scrollView.onRefreshComplete();
			}
			fragment.startNotifyAnimation();
		}
	}
}
