/*
 * Lets the user enter an amount to deposit, previews the expected income and submits it with a pay
 * password. Rate, available amount, expiry date and total predicted income arrive as intent extras
 * under DepositActivity's keys. An AmountTextWatcher watches the amount field. onClick validates
 * the text and opens InputPayPasswordDialog, and submitDeposit sends the amount and password to
 * PersonDataService. A result with request code 100 and RESULT_OK posts DepositChangedEvent so the
 * deposit list reloads, then closes this screen.
 */
package com.fennefen.module.person.deposit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.module.order.InputPayPasswordDialog;
import com.fennefen.module.person.event.DepositChangedEvent;
import com.fennefen.module.person.model.DepositInSucceedDataBean;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.widget.ItemView;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

import de.greenrobot.event.EventBus;

/**
 * 存入界面
 */

public class DepositInActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Extra keys that DepositInSucceedActivity reads for principal, predicted income, expiry date
	 * and explanation.
	 */
	public static final String PRINCIPAL = "principal";
	public static final String PREDICT_INCOME = "predictIncome";
	public static final String EXPIRE_DATE = "expireDate";
	public static final String EXPLAIN = "explain";
	EditText amountEdit;
	TextView submitText;
	private TextView availableText;
	private TextView incomeText;
	private ItemView expireDateItem;
	/**
	 * rate, availableDepositIn and allPredictIncome come from the intent and default to 0 when
	 * absent.
	 */
	private float rate;
	private float availableDepositIn;
	private float allPredictIncome;
	private boolean amountValid = false;

	private void initViews() {
		SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		titleBar.setTitle(getString(R.string.deposit_immediately));
		amountEdit = (EditText) findViewById(R.id.et_deposit_amount);
		availableText = (TextView) findViewById(R.id.tv_available_deposit_in);
		incomeText = (TextView) findViewById(R.id.tv_income_deposit_in);
		expireDateItem = (ItemView) findViewById(R.id.itemView_deposit_expire_date);
		submitText = (TextView) findViewById(R.id.tv_deposit_immediately);
		loadIntentData();
		amountEdit.addTextChangedListener(amountWatcher);
		submitText.setOnClickListener(this);
	}

	private TextWatcher amountWatcher = new AmountTextWatcher(this);

	/**
	 * Empty input previews income on the whole available amount. A single character, or any value
	 * below 10, previews 0, matching the 10 minimum that onClick enforces. Otherwise
	 * ScoreFormatter.format combines the value with rate. Text that Float cannot parse also shows
	 * 0. For example "5" and "9.5" give 0, while "100" gives format(100, rate).
	 */
	final void updateIncomePreview(String input) {
		try {
			if (input.length() == 0) {
				incomeText.setText(ScoreFormatter.format(availableDepositIn,
						rate) + getString(R.string.deposit_yuan));
			} else if (input.length() < 2) {
				incomeText.setText("0" + getString(R.string.deposit_yuan));
			
			}else if(Float.valueOf(input)<10){
				incomeText.setText("0" + getString(R.string.deposit_yuan));
			} else {
				incomeText.setText(ScoreFormatter.format(Float.valueOf(input),
						rate) + getString(R.string.deposit_yuan));
			}
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			incomeText.setText("0" + getString(R.string.deposit_yuan));
		}
	}

	/**
	 * Parses amount with Float.valueOf, so it expects numeric text. The dialog goes to
	 * DepositInCallback with the response typed as DepositInSucceedDataBean.
	 */
	final void submitDeposit(String amount, String payPassword,
			InputPayPasswordDialog dialog) {
		PersonDataService.deliverDepositInInfoToServer(
				AllianceApplication.appContext, payPassword,
				Float.valueOf(amount), new DepositInCallback(this,
						DepositInSucceedDataBean.class, dialog));
	}

	/**
	 * Called from initViews after the views are found, because it writes to them. When less than
	 * 10 is available, the field is disabled and a toast is shown, since no amount could meet the
	 * 10 minimum. For example, 8.5 available disables entry.
	 */
	private void loadIntentData() {
		if (getIntent() != null) {
			rate = getIntent().getFloatExtra(DepositActivity.RATE, 0);
			availableDepositIn = getIntent().getFloatExtra(
					DepositActivity.AVAILABLE_DEPOSIT_IN, 0);
			availableText.setText(getString(R.string.deposit_available)
					+ availableDepositIn + getString(R.string.deposit_yuan));
			expireDateItem.setContentText(getIntent().getStringExtra(
					DepositActivity.EXPIRE_DATE));
			allPredictIncome = getIntent().getFloatExtra(
					DepositActivity.ALL_PREDICT_INCOME, 0);
			incomeText.setText(allPredictIncome + getString(R.string.deposit_yuan));
			if(availableDepositIn < 10){
				amountEdit.setEnabled(false);
				ToastUtils2.show(R.string.deposit_reminder_less_ten);
			}
		}
	}

	/**
	 * When the parsed input exceeds the available amount, the field is rewritten to that amount,
	 * the cursor moves to the end and the preview resets to the total predicted income. For
	 * example, 800 typed with 500 available becomes "500.0". Unparseable text is left as it is.
	 */
	final void clampAmount(String input) {
		try {
			if (Float.valueOf(input)>availableDepositIn) {
				amountEdit.setText(String.valueOf(availableDepositIn));
				amountEdit.setSelection(amountEdit.getText().length());
				incomeText.setText(allPredictIncome + getString(R.string.deposit_yuan));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener gets both the amount text and the dialog.
	 */
	private void showPasswordDialog(String amount) {
		InputPayPasswordDialog dialog = new InputPayPasswordDialog(this);
		dialog.setOnCompleteListener(new PayPasswordSubmitListener(this,
				amount, dialog));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 with RESULT_OK is the only combination handled;
		// DepositInSucceedActivity returns RESULT_OK when closed with the back key.
		if (100 == requestCode
				&& Activity.RESULT_OK == resultCode) {
			EventBus.getDefault().post(new DepositChangedEvent());
			finish();
		}
	}

	/**
	 * Checks run in order, and the empty check must come first so charAt(0) never sees an empty
	 * string. A trailing '.' is rejected. A first character below '1' rules out inputs like "0.5"
	 * or "05". Anything shorter than two characters or below 10 fails the minimum: "9.9" fails,
	 * "10" passes. Only then is the statistics event logged and the password dialog opened.
	 */
	@Override
	public void onClick(View v) {
		String content = amountEdit.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils2.show("存入金额为空，请输入存入金额");
		} else if(content.endsWith(".")){
			ToastUtils2.show("存入金额不正确，请重新输入存入金额");
		} else if(content.charAt(0) < '1'){
			ToastUtils2.show("存入金额不正确，请重新输入存入金额");
		} else if(content.length() < 2 || Float.valueOf(content) < 10){
			ToastUtils2.show("存入金额必须大于等于10元");
		}else {
			Statistics.onEvent(AllianceApplication.appContext,
					"save_AffirmDeposit");
			showPasswordDialog(content);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_in);
		initViews();
	}

}
