package com.fennefen.module.forum;

/**
 * Runs once the ranking list is attached: gives it the fragment's adapter.
 */
public class FlowerListSetupRunnable implements Runnable {

	private final ForumFlowerFragment fragment;

	public FlowerListSetupRunnable(ForumFlowerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.innerListView != null && fragment.innerListView.getAdapter() == null) {
			fragment.innerListView.setAdapter(fragment.adapter);
		}
	}
}
