package com.fennefen.module.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;

/**
 * The title's back arrow. A page opened from a push while the app was not running goes on to the
 * main screen when signed in, else to the login screen; any other page goes back in its web history
 * or closes.
 */
public class BackClickListener implements View.OnClickListener {

	private final PersonTitleFragment fragment;

	public BackClickListener(PersonTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Activity host = fragment.getActivity();
		if (!(host instanceof PersonActivity)) {
			if (host != null) {
				host.finish();
			}
			return;
		}
		PersonActivity personActivity = (PersonActivity) host;
		if (personActivity.miPushFlagData() == 1 && !personActivity.isRunning()) {
			AppConfig config = AppConfig.getInstance(personActivity);
			if (config.getUserToken() != null && config.getUserName() != null) {
				personActivity.startActivity(new Intent(personActivity.getApplicationContext(), MainActivity.class));
				personActivity.finish();
			} else {
				fragment.logoutAndLogin();
			}
		} else {
			personActivity.backPressed();
		}
	}
}
