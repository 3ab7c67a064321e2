package com.fennefen.module.person;

import android.view.View;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.elrevan.R;

/**
 * Answer of the box's own admin page to the network sent from the phone: any good answer means the
 * box took it (the page's body is not read); a failure leaves the list for another try.
 */
public class SendWifiFromPhoneCallback extends HttpCallback<Object> {

	private final PackingBoxDetailActivity activity;
	private final String wifiName;
	private final String password;

	public SendWifiFromPhoneCallback(PackingBoxDetailActivity activity, Class<Object> clazz,
			String wifiName, String password) {
		super(clazz);
		this.activity = activity;
		this.wifiName = wifiName;
		this.password = password;
	}

	@Override
	protected Object parse(String body) {
		return body;
	}

	@Override
	public void onSuccess(Object data) {
		if (!activity.isFinishing()) {
			SendWifiFromBoxCallback.onWifiSet(activity, wifiName);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (!activity.isFinishing()) {
			activity.loadingFrame.setVisibility(View.GONE);
			ToastUtils2.show(R.string.set_box_wifi_fail);
		}
	}
}
