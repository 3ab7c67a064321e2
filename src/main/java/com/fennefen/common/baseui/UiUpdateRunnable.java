/*
 * Reloads the fragment's page only while its needRefresh flag is set. The fragment is taken from
 * the RefreshTask given at construction.
 */
package com.fennefen.common.baseui;

/**
 * 刷新task在UI线程的处理：页面标记为需要刷新时重新加载
 */
public class UiUpdateRunnable implements Runnable {

	private BaseWebViewFragment fragment;

	public UiUpdateRunnable(BaseWebViewFragment.RefreshTask task) {
		this.fragment = task.getFragment();
	}

	@Override
	public void run() {
		if (fragment.needRefresh) {
			fragment.reloadPage();
		}
	}
}
