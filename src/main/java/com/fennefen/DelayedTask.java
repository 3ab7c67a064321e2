/*
 * Runnable that starts an upgrade check for MainActivity and sets its upgrade listener, unless the
 * activity is already finishing.
 */
package com.fennefen;

import com.ralterix.module.UpgradeAgent;

/**
 * 启动5秒后检查新版本，结果交给MainActivity的升级监听
 */
public class DelayedTask implements Runnable {

	private MainActivity activity;

	public DelayedTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A finishing screen gets no check and no listener.
		if (activity.isFinishing()) {
			return;
		}
		UpgradeAgent.update(activity);
		UpgradeAgent.setUpgradeListener(activity.upgradeListener);
	}
}
