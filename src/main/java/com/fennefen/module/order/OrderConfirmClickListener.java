/*
 * One click handler for the order confirmation's controls, dispatched on view id. The selector
 * buttons call openAddressSelector or openBankSelector. The count buttons go through updateCount,
 * which stores the quantity in giftInfo.num and redraws count, freight and total. The exchange
 * button opens InputPayPasswordDialog, whose password is passed with gift id, quantity and
 * getInfoId to exchangeWithPassword. The reply, or null on failure, goes to onExchangeResponse.
 */
package com.fennefen.module.order;

import android.view.View;

import com.fennefen.common.utils.FreightCalculator;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.order.response.OrderExchangeResponse;
import com.elrevan.R;

/**
 * Taps on the order confirmation: choosing the address or bank card, the quantity (at least 1;
 * freight and total follow it) and the exchange, which asks for the pay password first.
 */
public class OrderConfirmClickListener implements View.OnClickListener {

    private final OrderConfirmActivity activity;

    public OrderConfirmClickListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every control is ignored until orderInfo has loaded.
        if (activity.orderInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.add_bank_address:
                // exchangeType 2 opens the bank card selector, and any other type opens the
                // address selector.
                if (activity.exchangeType == 2) {
                    activity.openBankSelector(activity.orderInfo.bankInfo);
                } else {
                    activity.openAddressSelector(activity.orderInfo.addressInfo);
                }
                break;
            case R.id.address_info:
                activity.openAddressSelector(activity.orderInfo.addressInfo);
                break;
            case R.id.bank_info:
                activity.openBankSelector(activity.orderInfo.bankInfo);
                break;
            case R.id.gift_detail_count_down:
                // Decrements only above 1, so the quantity never drops below 1, e.g. from 2 it
                // goes to 1.
                if (activity.orderInfo.giftInfo != null && activity.orderInfo.giftInfo.num > 1) {
                    updateCount(activity.orderInfo.giftInfo.num - 1);
                }
                break;
            case R.id.gift_detail_count_add:
                // An increment is applied whenever gift info exists.
                if (activity.orderInfo.giftInfo != null) {
                    updateCount(activity.orderInfo.giftInfo.num + 1);
                }
                break;
            case R.id.btn_order_confirm_exchange:
                showPasswordDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Writes num into the shared giftInfo, so the exchange later sends this quantity.
     */
    private void updateCount(int num) {
        activity.orderInfo.giftInfo.num = num;
        activity.numText.setText("X" + num);
        activity.buyCountText.setText(String.valueOf(num));
        // The minus button is disabled at 1, matching the check in onClick.
        activity.countDownView.setEnabled(num > 1);
        // Starts from the activity's stored freight, which is kept unchanged unless an address is
        // set and its view is shown.
        int freight = activity.freight;
        // The new freight comes from FreightCalculator, using the address's mcl as a string, the
        // quantity and the gift weight. It is also saved in computedFreight.
        if (activity.orderInfo.addressInfo != null && activity.addressInfoView.getVisibility() == View.VISIBLE) {
            activity.computedFreight = FreightCalculator.getInstance().calculateFreight(
                    String.valueOf(activity.orderInfo.addressInfo.mcl), num, activity.orderInfo.giftInfo.weight);
            freight = activity.computedFreight;
        }
        // Shows whichever freight applies, formatted by ScoreFormatter, before the total is
        // recomputed with it.
        activity.freightText.setText("快递：" + ScoreFormatter.format(freight) + "元");
        activity.updateTotalPrice(activity.price, num, freight);
    }

    private void showPasswordDialog() {
        // No dialog opens without gift info or while the activity is finishing.
        if (activity.orderInfo.giftInfo == null || activity.isFinishing()) {
            return;
        }
        final InputPayPasswordDialog dialog = new InputPayPasswordDialog(activity);
        dialog.setOnCompleteListener(new InputPayPasswordDialog.OnCompleteListener() {
            @Override
            public void onClick(String pwd) {
                // Gift id and quantity are read when the password is completed, so the latest
                // count is exchanged.
                activity.exchangeWithPassword(pwd, activity.orderInfo.giftInfo.id, activity.orderInfo.giftInfo.num,
                        getInfoId(activity), new HttpCallback<OrderExchangeResponse>(OrderExchangeResponse.class) {
                            @Override
                            public void onSuccess(OrderExchangeResponse response) {
                                // The password dialog is handed over with the reply. On failure,
                                // null is passed as the reply.
                                activity.onExchangeResponse(dialog, response);
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                activity.onExchangeResponse(dialog, null);
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * The id of the address or bank card shown, 0 when none is.
     */
    static int getInfoId(OrderConfirmActivity activity) {
        // Visibility decides as well as presence, so an address held in orderInfo but hidden is
        // skipped. The address wins when both are shown.
        if (activity.orderInfo.addressInfo != null && activity.addressInfoView.getVisibility() == View.VISIBLE) {
            return activity.orderInfo.addressInfo.id;
        } else if (activity.orderInfo.bankInfo != null && activity.bankInfoView.getVisibility() == View.VISIBLE) {
            return activity.orderInfo.bankInfo.id;
        }
        return 0;
    }
}
