/*
 * Routes taps on the gift detail by view id. A tap can change buyCount within 1 to stock, ask for
 * an exchange, or reload the gift after an error. Unknown ids do nothing.
 */
package com.fennefen.module.gift;

import android.view.View;

import com.elrevan.R;

/**
 * Taps on the gift detail: the quantity buttons (1 up to the stock), the exchange button and the
 * retry text of the error panel.
 */
public class GiftDetailClickListener implements View.OnClickListener {

    private final GiftDetailActivity activity;

    public GiftDetailClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_detail_count_down:
                // The count never drops below 1. The add branch stops at stock, so with stock 3
                // and buyCount 3 the count stays 3.
                if (activity.buyCount > 1) {
                    activity.buyCount--;
                }
                updateCount();
                break;
            case R.id.gift_detail_count_add:
                if (activity.buyCount < activity.stock) {
                    activity.buyCount++;
                }
                updateCount();
                break;
            case R.id.duihuanBtn:
                activity.requestExchange();
                break;
            case R.id.tv_emptyview:
                // Loading state 1 is set first, and then the same giftId is requested again.
                activity.setLoadingState(1);
                activity.loadGift(activity.giftId);
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the count and derives both buttons' enabled state again, so they stay correct even
     * when the tap changed nothing.
     */
    private void updateCount() {
        activity.buyCountView.setText(String.valueOf(activity.buyCount));
        activity.countDownButton.setEnabled(activity.buyCount > 1);
        activity.countAddButton.setEnabled(activity.buyCount < activity.stock);
    }
}
