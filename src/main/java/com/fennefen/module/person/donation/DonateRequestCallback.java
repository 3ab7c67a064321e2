/*
 * Handles the answer to a donation request. A success needs status 200; then the password dialog
 * is closed and DonateSuccessActivity opens for result with the donated amount as text. Any other
 * answer keeps the dialog open and toasts the server's tips or a fixed failure text; a network
 * failure toasts the network error.
 */
package com.fennefen.module.person.donation;

import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.order.InputPayPasswordDialog;
import com.fennefen.module.person.model.RequestDonateBean;
import com.elrevan.R;

import java.text.DecimalFormat;

/**
 * Donate answer: status 200 closes the password dialog and shows the thank-you page with the
 * amount (request 1024, which reloads the totals); otherwise the server's tips.
 */
public class DonateRequestCallback extends HttpCallback<RequestDonateBean> {

    private final LoveDonationActivity activity;
    private final InputPayPasswordDialog dialog;

    public DonateRequestCallback(LoveDonationActivity activity, Class<RequestDonateBean> clazz,
            InputPayPasswordDialog dialog) {
        super(clazz);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(RequestDonateBean data) {
        // Here the status is a number compared with ==, while the deposit answers compare string
        // statuses.
        if (data != null && data.status == 200) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Intent intent = new Intent(activity, DonateSuccessActivity.class);
            // A missing data body still counts as success and shows 0.
            float score = data.data == null ? 0 : data.data.score;
            // The "0.##" pattern drops trailing zeros and keeps at most two decimals: 12.5 gives
            // "12.5", 10.0 gives "10" and 3.456 gives "3.46".
            intent.putExtra(DonateSuccessActivity.DONATION_MONEY, new DecimalFormat("0.##").format(score));
            activity.startActivityForResult(intent, 1024);
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "捐赠失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
    }
}
