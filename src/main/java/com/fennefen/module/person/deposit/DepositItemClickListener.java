/*
 * Opens DepositOutActivity for the tapped deposit, passing its order, id, principal, rates,
 * incomes, period and dates as extras. The early-withdraw rate comes from the current rates the
 * activity stored after loading, chosen by the deposit's period.
 */
package com.fennefen.module.person.deposit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennefen.module.person.model.DepositCurrentRate;
import com.fennefen.module.person.model.DepositListBean;

/**
 * A deposit in the list: opens its withdraw page. The early-withdraw rate is the current rate of
 * the deposit's period.
 */
public class DepositItemClickListener implements AdapterView.OnItemClickListener {

	private final DepositActivity activity;

	public DepositItemClickListener(DepositActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// A row whose item is not a DepositListBean opens nothing.
		if (!(item instanceof DepositListBean)) {
			return;
		}
		DepositListBean deposit = (DepositListBean) item;
		Intent intent = new Intent(activity, DepositOutActivity.class);
		intent.putExtra(DepositActivity.DEPOSIT_ORDER, deposit.getOrder());
		intent.putExtra(DepositActivity.DEPOSIT_ID, deposit.getId());
		intent.putExtra(DepositActivity.PREDICT_INCOME, deposit.getExpectedInterest());
		intent.putExtra(DepositActivity.PRINCIPAL, deposit.getScore());
		intent.putExtra(DepositActivity.RATE, deposit.getInterestRate());
		intent.putExtra(DepositActivity.EXPLAIN_RATE, currentRate(deposit.getDepositPeriod()));
		intent.putExtra(DepositActivity.CURRENT_INCOME, deposit.getCurrentInterest());
		intent.putExtra(DepositActivity.EXPLAIN_PERIOD, deposit.getDepositPeriod());
		intent.putExtra(DepositActivity.START_DATE, deposit.getStartDate());
		intent.putExtra(DepositActivity.EXPIRE_DATE, deposit.getEndDate());
		activity.startActivity(intent);
	}

	/**
	 * Picks the rate by period steps: 6 or more takes the six-month rate, 3 to 5 the three-month
	 * rate, and anything lower, including 0 or a negative value, the one-month rate. Example:
	 * period 4 gives getThreeMonthRate(). With no stored data or no current rates, 0 is returned.
	 */
	private float currentRate(int period) {
		if (activity.depositData == null || activity.depositData.data == null
				|| activity.depositData.data.getCurrentRate() == null) {
			return 0f;
		}
		DepositCurrentRate rate = activity.depositData.data.getCurrentRate();
		if (period >= 6) {
			return rate.getSixMonthRate();
		} else if (period >= 3) {
			return rate.getThreeMonthRate();
		}
		return rate.getOneMonthRate();
	}
}
