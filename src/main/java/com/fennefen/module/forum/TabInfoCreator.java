/*
 * Parcelable creator that rebuilds FlowerFragmentActivity.TabInfo objects by handing the Parcel to
 * TabInfo's own constructor.
 */
package com.fennefen.module.forum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ranking tabs from a Parcel (see TabInfo's Parcel constructor).
 */
public class TabInfoCreator implements Parcelable.Creator<FlowerFragmentActivity.TabInfo> {

    @Override
    public FlowerFragmentActivity.TabInfo createFromParcel(Parcel source) {
        return new FlowerFragmentActivity.TabInfo(source);
    }

    @Override
    public FlowerFragmentActivity.TabInfo[] newArray(int size) {
        // The array comes back with null slots, for the framework to fill.
        return new FlowerFragmentActivity.TabInfo[size];
    }
}
