package com.fennefen.module.order;

import com.fennefen.common.dialog.CommonConfirmDialog;

/**
 * "返回礼品页" after a successful exchange: leaves the confirmation for the gift page.
 */
public class BackToGiftListener implements CommonConfirmDialog.OnCancelBtnClickListener {

    private final OrderConfirmActivity activity;
    private final CommonConfirmDialog dialog;

    public BackToGiftListener(OrderConfirmActivity activity, CommonConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
        activity.finish();
    }
}
