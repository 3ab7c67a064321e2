/*
 * Adapts a list of DetailAddressInfo to item_address rows for a ListView, reusing row views
 * through a ViewHolder kept in each row's tag. getView fills in the receiver's name, a phone, the
 * region followed by the street line, and the default mark. The selected icon is decided by
 * isSelected, which a subclass overrides so the same row code serves both the plain list and the
 * picker.
 */
package com.fennefen.module.address.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.module.address.model.DetailAddressInfo;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's shipping addresses: receiver, phone, region and street line, and a mark on the
 * default one.
 */
public class AddressListAdapter extends BaseAdapter {

	protected final Context context;
	protected final List<DetailAddressInfo> addresses;

	public AddressListAdapter(Context context, List<DetailAddressInfo> addresses) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getAddress never have to check for
		// null.
		this.addresses = addresses == null ? new ArrayList<DetailAddressInfo>() : addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return getAddress(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null rather than throwing for any position outside 0..size-1.
	 */
	public DetailAddressInfo getAddress(int position) {
		if (position < 0 || position >= addresses.size()) {
			return null;
		}
		return addresses.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and looked up; a recycled row gets its holder back from the
		// tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.phoneText = (TextView) convertView.findViewById(R.id.tv_address_phone);
			holder.detailText = (TextView) convertView.findViewById(R.id.tv_address_detail);
			holder.defaultText = (TextView) convertView.findViewById(R.id.tv_address_default);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_address_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DetailAddressInfo address = addresses.get(position);
		holder.nameText.setText(address.name);
		// An empty or null phone falls back to true_phone.
		holder.phoneText.setText(TextUtils.isEmpty(address.phone) ? address.true_phone : address.phone);
		// Null parts become empty strings, so the joined text never shows the word "null".
		String region = address.jd_cityname == null ? "" : address.jd_cityname;
		holder.detailText.setText(region + (address.new_address == null ? "" : address.new_address));
		holder.defaultText.setVisibility(address.is_default == 1 ? View.VISIBLE : View.GONE);
		holder.selectedIcon.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** The plain list marks no row. */
	protected boolean isSelected(int position) {
		return false;
	}

	static class ViewHolder {
		TextView nameText;
		TextView phoneText;
		TextView detailText;
		TextView defaultText;
		ImageView selectedIcon;
	}
}
