/*
 * Handles the server's check that runs before a gift is exchanged. A missing response or missing
 * data ends with a toast. A guide request shows the tips and opens the screen for the missing
 * data. Any other answer opens OrderConfirmActivity with mtype and orderInfo. A failure shows the
 * network error toast, and a finishing activity gets nothing.
 */
package com.fennefen.module.gift;

import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.address.AddAddressActivity;
import com.fennefen.module.bank.AddBankActivity;
import com.fennefen.module.gift.model.detail.CheckExchangeResponse;
import com.fennefen.module.gift.model.detail.CheckExchangeResponseData;
import com.fennefen.module.order.OrderConfirmActivity;
import com.fennefen.module.person.personInfo.accountInfo.UnCertificatedActivity;
import com.elrevan.R;

/**
 * Answer of the exchange check. When the server asks for a guide, the screen that supplies the
 * missing data opens (1 an address, 3 a bank card, 4 the ID card) after its tips; otherwise the
 * order confirmation opens with "mtype" and "orderInfo".
 */
public class ExchangeCallback extends HttpCallback<CheckExchangeResponse> {

    private final GiftDetailActivity activity;

    public ExchangeCallback(GiftDetailActivity activity, Class<CheckExchangeResponse> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(CheckExchangeResponse response) {
        if (activity.isFinishing()) {
            return;
        }
        if (response == null) {
            ToastUtils2.show(R.string.network_error);
            return;
        }
        CheckExchangeResponseData data = response.data;
        if (data == null) {
            // Without data, the server's tips text is shown. Only when it is empty does the
            // generic network error appear instead.
            if (TextUtils.isEmpty(response.tips)) {
                ToastUtils2.show(R.string.network_error);
            } else {
                ToastUtils2.show(response.tips);
            }
            return;
        }
        // needGuide 1 stops the exchange at this point. Only the guide screen opens, never the
        // order confirmation.
        if (data.needGuide == 1) {
            if (!TextUtils.isEmpty(response.tips)) {
                ToastUtils2.show(response.tips);
            }
            Intent guide = null;
            switch (data.guideType) {
                case 1:
                    guide = new Intent(activity, AddAddressActivity.class);
                    break;
                case 3:
                    guide = new Intent(activity, AddBankActivity.class);
                    // The bank screen's own extra makes it open in its add-account mode.
                    guide.putExtra(AddBankActivity.EXTRA_NAME_VIEW_TYPE, AddBankActivity.EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT);
                    break;
                case 4:
                    guide = new Intent(activity, UnCertificatedActivity.class);
                    break;
                // Any other guide type, 2 included, opens nothing, so the user sees only the tips,
                // if there are any.
                default:
                    break;
            }
            if (guide != null) {
                activity.startActivity(guide);
            }
            return;
        }
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("mtype", data.mtype);
        intent.putExtra("orderInfo", data.orderInfo);
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!activity.isFinishing()) {
            ToastUtils2.show(R.string.network_error);
        }
    }
}
