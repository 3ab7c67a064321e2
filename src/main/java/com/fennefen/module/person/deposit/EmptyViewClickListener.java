package com.fennefen.module.person.deposit;

import android.view.View;

/**
 * Tap on the empty view: load the deposit page again.
 */
public class EmptyViewClickListener implements View.OnClickListener {

	private final DepositActivity activity;

	public EmptyViewClickListener(DepositActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyView.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.loadDepositInfo();
	}
}
