package com.fennefen.module.bank;

import android.view.View;

/**
 * Tap on the retry text of "my bank cards": load the cards again.
 */
public class EmptyClickListener implements View.OnClickListener {

	private final MyBankCardActivity activity;

	public EmptyClickListener(MyBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadBankList();
	}
}
