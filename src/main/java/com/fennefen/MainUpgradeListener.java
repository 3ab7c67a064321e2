/*
 * Upgrade listener for the main screen. A new version shows a toast with its name unless the
 * activity is finishing, and no new version only writes a log line.
 */
package com.fennefen;

import com.fennefen.common.utils.LogUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.ralterix.common.UpgradeListener;

/**
 * 首页后台检查更新的结果：有新版本时提示正在下载，没有时不打扰用户
 */
public class MainUpgradeListener implements UpgradeListener {

	private MainActivity activity;

	public MainUpgradeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNewVersion(String versionName) {
		if (!activity.isFinishing()) {
			ToastUtils2.show("发现新版本" + versionName + "，正在后台下载");
		}
	}

	@Override
	public void onNoNewVersion() {
		LogUtils.debug(AllianceApplication.TAG, "no new version");
	}
}
