package com.fennefen.module.person;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the tabs of the my-posts pager from a parcel.
 */
public class TabInfoCreator implements Parcelable.Creator<MyForumFragmentActivity.TabInfo> {

	@Override
	public MyForumFragmentActivity.TabInfo createFromParcel(Parcel source) {
		return new MyForumFragmentActivity.TabInfo(source);
	}

	@Override
	public MyForumFragmentActivity.TabInfo[] newArray(int size) {
		return new MyForumFragmentActivity.TabInfo[size];
	}
}
