/*
 * Adapts a list of DetailBankInfo to item_bank_card rows, reusing row views through a ViewHolder
 * stored in each row's tag. Account numbers pass through maskAccount before display, so an account
 * longer than four characters shows only its last four. isSelected decides the check icon; the
 * picker's subclass overrides it, so both lists share this row code.
 */
package com.fennefen.module.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.module.bank.model.DetailBankInfo;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bank cards: bank, holder, the account's last four digits and a mark on the default
 * card.
 */
public class BankCardAdapter extends BaseAdapter {

	protected final Context context;
	protected final List<DetailBankInfo> banks;

	public BankCardAdapter(Context context, List<DetailBankInfo> banks) {
		this.context = context;
		// A null list is replaced by an empty one, which keeps getCount at zero instead of
		// failing.
		this.banks = banks == null ? new ArrayList<DetailBankInfo>() : banks;
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return getBankAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Positions outside 0..size-1 give null, and AddressItemClickListener treats null as a tap to
	 * ignore.
	 */
	public DetailBankInfo getBankAt(int position) {
		if (position < 0 || position >= banks.size()) {
			return null;
		}
		return banks.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, parent, false);
			holder = new ViewHolder();
			holder.bankText = (TextView) convertView.findViewById(R.id.tv_bank_type);
			holder.ownerText = (TextView) convertView.findViewById(R.id.tv_bank_owner);
			holder.accountText = (TextView) convertView.findViewById(R.id.tv_bank_account);
			holder.defaultText = (TextView) convertView.findViewById(R.id.tv_bank_default);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_bank_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DetailBankInfo bank = banks.get(position);
		holder.bankText.setText(bank.bank_type);
		holder.ownerText.setText(bank.acc_name);
		holder.accountText.setText(maskAccount(bank.account));
		// Only an is_default value of 1 shows the default mark; any other value hides it.
		holder.defaultText.setVisibility(bank.is_default == 1 ? View.VISIBLE : View.GONE);
		holder.selectedIcon.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** "**** **** **** 1234" for an account ending in 1234; short accounts are shown as they are. */
	static String maskAccount(String account) {
		// A null account shows as empty text, and an account of four or fewer characters, such as
		// "987", is shown unmasked.
		if (account == null || account.length() <= 4) {
			return account == null ? "" : account;
		}
		// For "12345", which has length 5, substring(1) keeps "2345".
		return "**** **** **** " + account.substring(account.length() - 4);
	}

	/** The plain list marks no card. */
	protected boolean isSelected(int position) {
		return false;
	}

	static class ViewHolder {
		TextView bankText;
		TextView ownerText;
		TextView accountText;
		TextView defaultText;
		ImageView selectedIcon;
	}
}
