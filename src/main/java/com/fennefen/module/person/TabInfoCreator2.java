package com.fennefen.module.person;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the tabs of the orders pager from a parcel.
 */
public class TabInfoCreator2 implements Parcelable.Creator<OrderFragmentActivity.TabInfo> {

	@Override
	public OrderFragmentActivity.TabInfo createFromParcel(Parcel source) {
		return new OrderFragmentActivity.TabInfo(source);
	}

	@Override
	public OrderFragmentActivity.TabInfo[] newArray(int size) {
		return new OrderFragmentActivity.TabInfo[size];
	}
}
