/*
 * Entry points for update checks: one reports to an ICheckUpdateCallback, the other is flagged
 * manual or passive.
 */
package com.jaltetor.upgradecore.interfacz;

import android.content.Context;

import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;

public interface IUpdateEngine {

    void onlyCheckUpdate(Context context, ICheckUpdateCallback callback);

    void checkUpdate(Context context, boolean isManual);
}
