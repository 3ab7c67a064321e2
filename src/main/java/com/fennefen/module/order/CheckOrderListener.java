/*
 * Handles the OK button of the post-exchange dialog. It dismisses that dialog, starts
 * MyOrderAcvitity and finishes OrderConfirmActivity.
 */
package com.fennefen.module.order;

import android.content.Intent;

import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.module.person.MyOrderAcvitity;

/**
 * "查看订单" after a successful exchange: opens the order list and leaves the confirmation.
 */
public class CheckOrderListener implements CommonConfirmDialog.OnOkBtnClickListener {

    private final OrderConfirmActivity activity;
    private final CommonConfirmDialog dialog;

    public CheckOrderListener(OrderConfirmActivity activity, CommonConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        // Dismissed before the activity finishes, so the dialog is not left on a window that is
        // going away.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, MyOrderAcvitity.class));
        activity.finish();
    }
}
