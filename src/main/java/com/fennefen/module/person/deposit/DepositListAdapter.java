/*
 * Binds each deposit to a row showing its number, principal, expected income and date range. Rows
 * are recycled through a ViewHolder kept in the view's tag, so findViewById runs only when a row
 * is first inflated. The list is held by reference, so changes the activity makes to it show after
 * notifyDataSetChanged.
 */
package com.fennefen.module.person.deposit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.module.person.model.DepositListBean;
import com.elrevan.R;

import java.util.ArrayList;

/**
 * One row per deposit: its number, principal, expected income and term. It reads the list the
 * page refills in place, so notifyDataSetChanged shows the new rows.
 */
public class DepositListAdapter extends BaseAdapter {

	private final DepositActivity activity;
	/**
	 * Shared with the activity, not copied; null gives zero rows.
	 */
	private final ArrayList<DepositListBean> deposits;

	public DepositListAdapter(DepositActivity activity, ArrayList<DepositListBean> deposits) {
		this.activity = activity;
		this.deposits = deposits;
	}

	@Override
	public int getCount() {
		return deposits == null ? 0 : deposits.size();
	}

	@Override
	public Object getItem(int position) {
		return deposits.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_deposit_list, parent, false);
			holder = new ViewHolder();
			holder.orderText = (TextView) convertView.findViewById(R.id.tv_deposit_order);
			holder.principalText = (TextView) convertView.findViewById(R.id.tv_deposit_principal);
			holder.incomeText = (TextView) convertView.findViewById(R.id.tv_deposit_income);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_deposit_date);
			convertView.setTag(holder);
		} else {
			// A recycled row was inflated in the branch above, so its tag holds its ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		DepositListBean deposit = deposits.get(position);
		// The unit text is appended to principal and income: a principal of 500 shows as "500"
		// followed by the deposit_yuan text.
		String yuan = activity.getString(R.string.deposit_yuan);
		// deposit_number is a format string that takes the order as its argument.
		holder.orderText.setText(activity.getString(R.string.deposit_number, deposit.getOrder()));
		holder.principalText.setText(deposit.getScore() + yuan);
		holder.incomeText.setText(activity.getString(R.string.deposit_in_predict_income) + deposit.getExpectedInterest() + yuan);
		// The dates are joined as given, start then " ~ " then end.
		holder.dateText.setText(deposit.getStartDate() + " ~ " + deposit.getEndDate());
		return convertView;
	}

	static class ViewHolder {
		TextView orderText;
		TextView principalText;
		TextView incomeText;
		TextView dateText;
	}
}
