/*
 * Handles the gift detail answer for GiftDetailActivity by writing the response, the stock and
 * every filled view into the activity's fields. The final step always sets a loading state. A null
 * response or a failure sets state 0, and data without details sets state 3. A full answer sets
 * state 2 once the detail sections are rebuilt and updateExchangeView has run. Nothing is touched
 * once the activity is finishing.
 */
package com.fennefen.module.gift;

import android.text.TextUtils;
import android.view.View;

import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.gift.model.GiftDetail;
import com.fennefen.module.gift.model.GiftDetailData;
import com.fennefen.module.gift.model.GiftDetailResponseData;
import com.elrevan.R;

/**
 * Fills the gift detail from the response: picture, price, name, exchange state, experience,
 * freight, delivery note and one section per non-empty detail text. The stock is the number in
 * residual ("1266件" gives 1266). No details shows the no-data panel, a failure the retry panel.
 */
public class DetailCallback extends HttpCallback<GiftDetailResponseData> {

    private final GiftDetailActivity activity;

    public DetailCallback(GiftDetailActivity activity, Class<GiftDetailResponseData> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(GiftDetailResponseData response) {
        // The request may end after the screen has closed, and its views are then left alone.
        if (activity.isFinishing()) {
            return;
        }
        if (response == null) {
            activity.setLoadingState(0);
            return;
        }
        if (response.data == null || response.data.details == null) {
            activity.setLoadingState(3);
            return;
        }
        activity.detailData = response;
        GiftDetailData data = response.data;
        GiftDetail details = data.details;
        if (!TextUtils.isEmpty(details.img)) {
            ImageLoader.getInstance().display(details.img, activity.logoView, false);
        }
        activity.priceView.setText(activity.getString(R.string.gift_price_format, ScoreFormatter.format(details.price)));
        activity.nameView.setText(details.name);
        // An empty exchange-state text is formatted as an empty string, and an empty experience
        // value is formatted as "0".
        activity.pointsView.setText(activity.getString(R.string.gift_detail_ydhuan, TextUtils.isEmpty(details.ydhuan) ? "" : details.ydhuan));
        activity.earnExpView.setText(activity.getString(R.string.gift_detail_earn_exp, TextUtils.isEmpty(data.earnExp) ? "0" : data.earnExp));
        activity.freightView.setText(activity.getString(R.string.gift_detail_freight, data.freight));
        if (TextUtils.isEmpty(data.sendmsg)) {
            activity.sendMsgLayout.setVisibility(View.GONE);
        } else {
            activity.sendMsgLayout.setVisibility(View.VISIBLE);
            activity.sendMsgView.setText(data.sendmsg);
        }
        activity.stock = parseStock(details.residual);
        // The add button stays enabled only while buyCount is below the stock. A stock of 0, from
        // an empty or non-numeric residual, disables it.
        activity.countAddButton.setEnabled(activity.buyCount < activity.stock);

        // Old sections are cleared first, so a retry or a reload does not append a second copy of
        // every section.
        activity.detailView.removeAllViews();
        addSection(R.string.gift_detail_market_price, details.market_price, null);
        addSection(R.string.gift_detail_validdate, details.validdate, null);
        addSection(R.string.gift_detail_residual, details.residual, null);
        addSection(R.string.gift_detail_buy_tips, details.buyTips, null);
        // With no content object there is no content section, although the other sections still
        // show.
        if (details.content != null) {
            addSection(R.string.gift_detail_content, details.content.desc, details.content.imgs);
        }
        activity.updateExchangeView();
        activity.setLoadingState(2);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!activity.isFinishing()) {
            activity.setLoadingState(0);
        }
    }

    /**
     * Adds a titled section when it has text or at least one picture. A field with neither leaves
     * no empty heading in the detail.
     */
    private void addSection(int titleId, String content, String[] imgs) {
        if (TextUtils.isEmpty(content) && (imgs == null || imgs.length == 0)) {
            return;
        }
        GiftDetailTitleContentView section = new GiftDetailTitleContentView(activity);
        section.setTitle(activity.getString(titleId));
        section.setContent(content, imgs);
        activity.detailView.addView(section);
    }

    /**
     * Reads only the leading digits. "1266件" gives 1266, "件12" gives 0, and null or empty gives 0.
     */
    static int parseStock(String residual) {
        if (TextUtils.isEmpty(residual)) {
            return 0;
        }
        int stock = 0;
        int i = 0;
        while (i < residual.length() && Character.isDigit(residual.charAt(i))) {
            stock = stock * 10 + (residual.charAt(i) - '0');
            i++;
        }
        return stock;
    }
}
