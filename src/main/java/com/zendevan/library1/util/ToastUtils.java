/*
 * Shows short or long toasts through the context held by the UserCenterSDK singleton, so callers
 * need no Context of their own.
 */
package com.zendevan.library1.util;

import android.widget.Toast;

import com.zendevan.UserCenterSDK;

/**
 * 以 SDK 的 Context 显示 Toast
 */
public class ToastUtils {

    public static void showShortToast(String msg) {
        Toast.makeText(UserCenterSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(UserCenterSDK.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
