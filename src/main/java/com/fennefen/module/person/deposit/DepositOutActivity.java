/*
 * Shows one existing deposit and lets the user take it out early. Its values, including the
 * deposit id used for the request, come from intent extras under DepositActivity's keys and this
 * class's own PRINCIPAL and PREDICT_INCOME. The early-out button opens a confirmation dialog whose
 * text depends on whether the deposit started today. showPasswordDialog opens
 * InputPayPasswordDialog, and submitDepositOut sends the deposit id and password to
 * PersonDataService. A RESULT_OK for request code 100 posts DepositChangedEvent so the list
 * reloads, then closes this screen.
 */
package com.fennefen.module.person.deposit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.CommonHasTitleConfirmDialog;
import com.fennefen.common.utils.DateUtil;
import com.fennefen.module.order.InputPayPasswordDialog;
import com.fennefen.module.person.event.DepositChangedEvent;
import com.fennefen.module.person.model.DepositOutSucceedDataBean;
import com.fennefen.module.person.model.PersonDataService;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

import de.greenrobot.event.EventBus;

/**
 * 取出界面
 */

public class DepositOutActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Same string values as DepositActivity.PRINCIPAL and PREDICT_INCOME;
	 * DepositOutSucceedActivity reads its extras under these names.
	 */
	public static final String PRINCIPAL = "principal";
	public static final String PREDICT_INCOME = "predictIncome";

	private TextView principalText;
	private TextView rateText;
	private TextView startDateText;
	private TextView expireDateText;
	private TextView predictIncomeText;
	private TextView explainText;
	private TextView earlyOutButton;
	/**
	 * depositId is the only stored value sent with the take-out request; the others feed the
	 * displayed texts and the dialog messages.
	 */
	private String depositId;
	private float currentIncome;
	private int explainPeriod;
	private float explainRate;
	private String startDate;
	float principal;
	private String expireDate;

	private void initViews() {
		predictIncomeText = (TextView) findViewById(R.id.tv_deposit_predict_income);
		principalText = (TextView) findViewById(R.id.tv_deposit_out_principal);
		rateText = (TextView) findViewById(R.id.tv_deposit_rate);
		startDateText = (TextView) findViewById(R.id.tv_deposit_in_start_date);
		expireDateText = (TextView) findViewById(R.id.tv_deposit_in_expire_date);
		explainText = (TextView) findViewById(R.id.tv_deposit_out_explain);
		earlyOutButton = (TextView) findViewById(R.id.tv_early_deposit_out);
		earlyOutButton.setOnClickListener(this);
	}

	/**
	 * The views must already exist, so onCreate calls initViews first. The title uses the
	 * deposit's order number, defaulting to 1. Predicted income is shown as a bare number without
	 * the unit suffix. explainPeriod defaults to 1 and the float extras default to 0.
	 */
	private void loadIntentData() {
		if (getIntent() != null) {
			SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
			titleBar.setTitle(getString(R.string.deposit_number, getIntent()
					.getIntExtra(DepositActivity.DEPOSIT_ORDER, 1)));
			depositId = getIntent().getStringExtra(DepositActivity.DEPOSIT_ID);
			predictIncomeText.setText(getIntent().getFloatExtra(PREDICT_INCOME,
					0)
					+ "");
			principal = getIntent().getFloatExtra(PRINCIPAL, 0);
			principalText.setText(principal + getString(R.string.deposit_yuan));
			rateText.setText(getIntent().getFloatExtra(DepositActivity.RATE, 0)
					+ getString(R.string.deposit_percent));
			startDate = getIntent().getStringExtra(DepositActivity.START_DATE);
			startDateText.setText(startDate);
			expireDate = getIntent().getStringExtra(
					DepositActivity.EXPIRE_DATE);
			expireDateText.setText(expireDate);
			explainRate = getIntent().getFloatExtra(
					DepositActivity.EXPLAIN_RATE, 0);
			currentIncome = getIntent().getFloatExtra(
					DepositActivity.CURRENT_INCOME, 0);
			explainPeriod = getIntent().getIntExtra(
					DepositActivity.EXPLAIN_PERIOD, 1);
			explainText.setText(getString(R.string.deposit_out_explain,
					explainPeriod, explainRate));
		}
	}

	/**
	 * Only the deposit id and password are sent. DepositOutCallback receives the dialog and the
	 * DepositOutSucceedDataBean response type.
	 */
	final void submitDepositOut(InputPayPasswordDialog dialog, String password) {
		PersonDataService.deliverDepositOutInfoToServer(AllianceApplication.appContext, depositId, password,
				new DepositOutCallback(this, DepositOutSucceedDataBean.class, dialog));
	}

	private void showEarlyOutDialog(String message) {
		CommonHasTitleConfirmDialog dialog = new CommonHasTitleConfirmDialog(this);
		dialog.setTexts(message, getString(R.string.confirm_deposit_out),
				getString(R.string.cancel), getString(R.string.early_deposit_out));
		// ConfirmDepositOutListener is registered as the cancel handler and
		// EarlyDepositOutListener as the OK handler; both are given the dialog.
		dialog.setOnCancelListener(new ConfirmDepositOutListener(this, dialog));
		dialog.setOnOkListener(new EarlyDepositOutListener(this, dialog));
		dialog.show();
	}

	final void showPasswordDialog() {
		InputPayPasswordDialog dialog = new InputPayPasswordDialog(this);
		dialog.setOnCompleteListener(new DepositOutPasswordListener(this, dialog));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (100 == requestCode
				&& Activity.RESULT_OK == resultCode) {
			EventBus.getDefault().post(new DepositChangedEvent());
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_early_deposit_out:
			// The start date is compared with DateUtil.getToday() as strings, so both must share a
			// format; a null start date counts as not today. A same-day take-out shows a message
			// with only the expiry date. Otherwise the message also carries explainRate and
			// currentIncome. The statistics event is logged after the dialog is shown.
			if (DateUtil.getToday().equals(startDate)) {
				showEarlyOutDialog(getString(
						R.string.deposit_out_current_day, expireDate));
			} else {
				showEarlyOutDialog(getString(R.string.deposit_out_early,
						expireDate, explainRate, currentIncome));
			}
			Statistics.onEvent(AllianceApplication.appContext,
					"save_AdvanceTakeOut");
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_out);
		initViews();
		loadIntentData();
	}

}
