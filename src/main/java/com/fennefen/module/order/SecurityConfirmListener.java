/*
 * Drives the SMS check dialog of the exchange through one submit helper, which reuses the
 * activity's pendingValue with the gift id, quantity and getInfoId. onGetSecurityClick submits a
 * null code and only toasts the server's tips. onOkClick submits the typed code, closes the dialog
 * on a data-less status 201 reply, and hands data-less or failed replies to onExchangeResponse.
 */
package com.fennefen.module.order;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.dialog.SecurityConfirmDialog;
import com.fennefen.module.order.response.OrderExchangeResponse;
import com.elrevan.R;

/**
 * SMS step of the exchange: the code button asks the server to send a code (get_check_code
 * without check_code), OK sends the exchange again with the kept password and the code.
 */
public class SecurityConfirmListener implements SecurityConfirmDialog.OnClickListener {

    private final OrderConfirmActivity activity;
    private final SecurityConfirmDialog dialog;

    public SecurityConfirmListener(OrderConfirmActivity activity, SecurityConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onGetSecurityClick() {
        // The code request only shows non-empty tips. Nothing else in the activity changes.
        submit(null, new HttpCallback<OrderExchangeResponse>(OrderExchangeResponse.class) {
            @Override
            public void onSuccess(OrderExchangeResponse response) {
                if (response != null && !TextUtils.isEmpty(response.tips)) {
                    ToastUtils2.show(response.tips);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                ToastUtils2.show(R.string.network_error);
            }
        });
    }

    @Override
    public void onOkClick(String code) {
        submit(code, new HttpCallback<OrderExchangeResponse>(OrderExchangeResponse.class) {
            @Override
            public void onSuccess(OrderExchangeResponse response) {
                // A data-less reply with status 201 closes the SMS dialog before the reply is
                // handled. Status 200 with no data leaves it open.
                if (response != null && response.data == null && response.status == 201 && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A null or data-less reply goes to onExchangeResponse with no password dialog. A
                // reply with data only toasts non-empty tips.
                if (response == null || response.data == null) {
                    activity.onExchangeResponse(null, response);
                } else if (!TextUtils.isEmpty(response.tips)) {
                    ToastUtils2.show(response.tips);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A network failure is reported as a null reply, as in the password step.
                activity.onExchangeResponse(null, null);
            }
        });
    }

    private void submit(String code, HttpCallback<OrderExchangeResponse> callback) {
        // Nothing is sent unless order and gift are loaded and pendingFlag is exactly 1. Otherwise
        // both buttons do nothing and no callback runs.
        if (activity.orderInfo == null || activity.orderInfo.giftInfo == null || activity.pendingFlag != 1) {
            return;
        }
        // The code is null for the send-code request and the typed code for confirmation.
        activity.submitExchange(activity.pendingValue, activity.orderInfo.giftInfo.id, activity.orderInfo.giftInfo.num,
                OrderConfirmClickListener.getInfoId(activity), code, callback);
    }
}
