/*
 * A good answer resets the activity's attemptCount, hides the loading view, ends searching and
 * fills the list; a bad or failed one goes to retryOrGiveUp, and nothing runs once the activity is
 * finishing.
 */
package com.fennefen.module.person;

import android.view.View;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.PackingBoxWifiBean;
import com.fennefen.module.person.model.PackingBoxWifiDataBean;
import com.elrevan.R;

import java.util.ArrayList;

/**
 * The networks the box sees (errorCode 0) fill the list. A failed request is tried again up to
 * three times; after that the list offers only "其他" and "搜索".
 */
public class WifiListCallback extends HttpCallback<PackingBoxWifiDataBean> {

	private static final int MAX_ATTEMPTS = 3;

	private final PackingBoxDetailActivity activity;

	public WifiListCallback(PackingBoxDetailActivity activity, Class<PackingBoxWifiDataBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(PackingBoxWifiDataBean data) {
		if (activity.isFinishing()) {
			return;
		}
		// errorCode 0 with a null list is treated as a failure too.
		if (data != null && data.getErrorCode() == 0 && data.getWifiAPList() != null) {
			activity.attemptCount = 0;
			activity.loadingView.setVisibility(View.GONE);
			activity.isSearching = false;
			activity.updateWifiList(data.getWifiAPList());
		} else {
			retryOrGiveUp();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (!activity.isFinishing()) {
			retryOrGiveUp();
		}
	}

	/**
	 * attemptCount lives on the activity and counts failures in a row: the first two each request
	 * again, and the third resets it to 0, clears the loading and search state and shows an empty
	 * list with a toast.
	 */
	private void retryOrGiveUp() {
		activity.attemptCount++;
		if (activity.attemptCount < MAX_ATTEMPTS) {
			activity.requestWifiList();
			return;
		}
		activity.attemptCount = 0;
		activity.loadingView.setVisibility(View.GONE);
		activity.isSearching = false;
		activity.updateWifiList(new ArrayList<PackingBoxWifiBean>());
		ToastUtils2.show(R.string.get_box_wifi_fail);
	}
}
