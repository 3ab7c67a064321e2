/*
 * Confirms a completed deposit, showing principal, predicted income, expiry date and explanation
 * read from intent extras under DepositInActivity's keys. The title bar's back button is hidden,
 * and its right-hand commit button is handled by SucceedTitleBarListener. Pressing the back key
 * sets RESULT_OK before finishing, the result code DepositInActivity's onActivityResult expects.
 */
package com.fennefen.module.person.deposit;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.widget.ItemView;
import com.elrevan.R;

/**
 * 存入成功界面
 */

public class DepositInSucceedActivity extends BaseFragmentActivity {

	private SimpleTitleBar titleBar;
	private ItemView principalItem;
	private ItemView predictIncomeItem;
	private ItemView expireDateItem;
	private TextView explainText;

	private void initViews() {
		titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		titleBar.hideBackButton();
		titleBar.showRightButton(getString(R.string.commit));
		titleBar.setRightBtnClickListener(new SucceedTitleBarListener(this));
		principalItem = (ItemView) findViewById(R.id.itemview_deposit_in_succeed_principal);
		predictIncomeItem = (ItemView) findViewById(R.id.itemview_deposit_in_succeed__predict_income);
		expireDateItem = (ItemView) findViewById(R.id.itemview_deposit_in_succeed_expire_date);
		explainText = (TextView) findViewById(R.id.tv_deposite_in_succeed_explain);
	}

	/**
	 * Missing float extras default to 0 and show as "0.0" followed by the unit text.
	 */
	private void fillIntentData() {
		if (getIntent() != null) {
			principalItem.setContentText(getIntent().getFloatExtra(
					DepositInActivity.PRINCIPAL, 0)
					+ getString(R.string.deposit_yuan));
			predictIncomeItem.setContentText(getIntent().getFloatExtra(
					DepositInActivity.PREDICT_INCOME, 0)
					+ getString(R.string.deposit_yuan));
			expireDateItem.setContentText(getIntent().getStringExtra(
					DepositInActivity.EXPIRE_DATE));
			explainText.setText(getIntent().getStringExtra(
					DepositInActivity.EXPLAIN));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_in_succeed);
		initViews();
		fillIntentData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key records RESULT_OK before finish so that is the result delivered; other keys
		// go straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
