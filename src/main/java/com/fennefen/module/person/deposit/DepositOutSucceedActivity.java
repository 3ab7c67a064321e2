/*
 * Confirms a completed take-out by showing the principal and predicted income passed as extras
 * under DepositOutActivity's keys. The title bar's back button is hidden, and its right-hand
 * commit button is handled by DepositOutSucceedListener. The back key sets RESULT_OK and finishes,
 * the result DepositOutActivity's onActivityResult acts on.
 */
package com.fennefen.module.person.deposit;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.widget.ItemView;
import com.elrevan.R;

/**
 * 取出成功界面
 */

public class DepositOutSucceedActivity extends BaseFragmentActivity {

	private SimpleTitleBar titleBar;
	private ItemView predictIncomeItem;
	private ItemView principalItem;

	private void initViews() {
		titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		titleBar.hideBackButton();
		titleBar.showRightButton(getString(R.string.commit));
		titleBar.setRightBtnClickListener(new DepositOutSucceedListener(this));
		predictIncomeItem = (ItemView) findViewById(R.id.itemview_deposit_out_succeed__predict_income);
		principalItem = (ItemView) findViewById(R.id.itemview_deposit_out_succeed_principal);
	}

	/**
	 * Absent extras default to 0, shown as "0.0" followed by the unit text.
	 */
	private void fillIntentData() {
		if (getIntent() != null) {
			predictIncomeItem.setContentText(getIntent().getFloatExtra(
					DepositOutActivity.PREDICT_INCOME, 0)
					+ getString(R.string.deposit_yuan));
			principalItem.setContentText(getIntent().getFloatExtra(
					DepositOutActivity.PRINCIPAL, 0)
					+ getString(R.string.deposit_yuan));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_out_succeed);
		initViews();
		fillIntentData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Setting RESULT_OK before finish makes it the delivered result; other keys go straight to
		// the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
