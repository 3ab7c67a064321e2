/*
 * Shows one order's details. onCreate reads the order's type, id, password, status, card flag and
 * channel from the launching intent. initViews binds the views and picks the bank, address or card
 * section from the type, and initListeners starts the request. getDataFromNet sends the id, the
 * encrypted password and the card flag, with only the loading layout shown meanwhile. A response
 * with data is stored in orderListDetail and rendered by showView; otherwise the no-result layout
 * or the retryable empty layout is shown, and each setVisibility call in this file leaves exactly
 * one page layout visible.
 */
package com.fennefen.module.person;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.EncryptUtils;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.AbsHttpModelResponseData;
import com.fennefen.http.RequestParams;
import com.fennefen.module.order.list.OrderDataService;
import com.fennefen.module.order.list.OrderListDetail;
import com.elrevan.R;

public class MyOrderDetailActivity extends BaseFragmentActivity {

    private SimpleTitleBar titleBar;

    private LinearLayout orderDetailLayout;

    FrameLayout loadingLayout;

    RelativeLayout emptyLayout;

    TextView emptyText;

    private RelativeLayout noResultLayout;

    private RelativeLayout statusLayout;

    private RelativeLayout moneyStatusLayout;

    private RelativeLayout cardInfoLayout;

    private RelativeLayout addressInfoLayout;

    private RelativeLayout bankInfoLayout;

    /**
     * Order type from the "gtype" extra, or -1 when it is absent. 0 selects the card section, 1
     * the address section and 2 the bank section.
     */
    private int orderType;

    private ImageView giftImage;

    private TextView orderStatusText;

    private TextView cardNoText;

    private TextView cardPwdText;

    private TextView cardNetText;

    private TextView nameText;

    private TextView phoneText;

    private TextView addressText;

    private TextView bankNameText;

    private TextView bankNoText;

    private TextView personNameText;

    private TextView priceText;

    private TextView giftNameText;

    private TextView freightText;

    private TextView sumText;

    private TextView orderNoText;

    private TextView sendInfoText;

    private TextView sendTimeText;

    private TextView copyOrderNoText;

    /**
     * Order id from the "id" extra, or -1 when it is absent. It is sent as the "id" request
     * parameter.
     */
    private int orderId;

    /**
     * Order password from the "passwd" extra. It is only sent after encryption in getDataFromNet.
     */
    private String password;

    /**
     * Status string from the launching intent. initViews compares this value, while showView uses
     * the status from the response.
     */
    private String status;

    /**
     * The list fragment sets this to 1 for type 0 orders in virtual_send or finished state and to
     * 0 otherwise. It is sent as "getcard".
     */
    private int getCard;

    /**
     * Request channel, taken from the list fragment's requestType and 2 by default. It is passed
     * on to OrderDataService.
     */
    private int channel;

    /**
     * Last response handed to onSuccess, and null before that. onFinish and the card-tips click
     * handler read it again later.
     */
    OrderListDetail orderListDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist_detail);
        Intent intent = getIntent();
        orderType = intent.getIntExtra("gtype", -1);
        orderId = intent.getIntExtra("id", -1);
        password = intent.getStringExtra("passwd");
        status = intent.getStringExtra("status");
        getCard = intent.getIntExtra("getcard", 0);
        channel = intent.getIntExtra("channel", 2);
        titleBar = (SimpleTitleBar)findViewById(R.id.simpleTitleBar);
        titleBar.setTitle("订单详情");
        // initViews must run before initListeners, because the request immediately shows and hides
        // layouts that initViews looks up.
        initViews();
        initListeners();
    }

    private void initViews() {
        orderDetailLayout = (LinearLayout)findViewById(R.id.ll_order_detail);
        emptyLayout = (RelativeLayout)findViewById(R.id.emptyview);
        emptyLayout.setVisibility(View.GONE);
        emptyText = (TextView)findViewById(R.id.tv_emptyview);
        // The listener reads loadingLayout only when clicked, by which time initViews has assigned
        // it further down. A click hides the empty layout and retries the request.
        emptyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                getDataFromNet();
            }
        });

        noResultLayout = (RelativeLayout)findViewById(R.id.rl_no_result);
        noResultLayout.setVisibility(View.GONE);

        loadingLayout = (FrameLayout)findViewById(R.id.fl_loading);
        statusLayout = (RelativeLayout)findViewById(R.id.rl_order_status);
        moneyStatusLayout = (RelativeLayout)findViewById(R.id.rl_money_order_status);
        orderStatusText = (TextView)findViewById(R.id.tv_order_status);

        cardInfoLayout = (RelativeLayout)findViewById(R.id.rl_card_info);
        cardNoText = (TextView)findViewById(R.id.tv_card_no);
        cardPwdText = (TextView)findViewById(R.id.tv_card_pwd);
        cardNetText = (TextView)findViewById(R.id.tv_card_net);

        addressInfoLayout = (RelativeLayout)findViewById(R.id.rl_address_info);
        nameText = (TextView)findViewById(R.id.tv_name);
        phoneText = (TextView)findViewById(R.id.tv_phone);
        addressText = (TextView)findViewById(R.id.tv_address);

        bankInfoLayout = (RelativeLayout)findViewById(R.id.rl_bank_info);
        personNameText = (TextView)findViewById(R.id.tv_person_name);
        bankNameText = (TextView)findViewById(R.id.tv_bank_name);
        bankNoText = (TextView)findViewById(R.id.tv_bank_no);

        giftImage = (ImageView)findViewById(R.id.order_gift_img);
        giftNameText = (TextView)findViewById(R.id.name);
        priceText = (TextView)findViewById(R.id.tv_price);
        freightText = (TextView)findViewById(R.id.tv_freight);
        sumText = (TextView)findViewById(R.id.tv_sum);
        orderNoText = (TextView)findViewById(R.id.tv_order_no);
        sendInfoText = (TextView)findViewById(R.id.tv_sendInfo);
        sendTimeText = (TextView)findViewById(R.id.tv_send_time);
        copyOrderNoText = (TextView)findViewById(R.id.tv_copy_orderno);
        copyOrderNoText.setVisibility(View.GONE);

        // Sections are chosen from the intent before any response arrives. For a type outside 0 to
        // 2 none of these branches runs, and the three sections keep their layout visibility. For
        // type 0 the card section appears only for virtual_send and finished, the same condition
        // under which the list sends getcard 1.
        if (orderType == 2) {
            setSectionVisibility(true, false, false);
        }
        if (orderType == 1) {
            setSectionVisibility(false, true, false);
        }
        if (orderType == 0) {
            if (status.equals("virtual_send") || status.equals("finished")) {
                setSectionVisibility(false, false, true);
            } else {
                setSectionVisibility(false, false, false);
            }

        }


    }

    /**
     * Shows or hides the bank, address and card sections independently, one flag each.
     */
    private void setSectionVisibility(boolean bank, boolean address, boolean card) {
        if (bank) {
            bankInfoLayout.setVisibility(View.VISIBLE);
        } else {
            bankInfoLayout.setVisibility(View.GONE);
        }

        if (address) {
            addressInfoLayout.setVisibility(View.VISIBLE);
        } else {
            addressInfoLayout.setVisibility(View.GONE);
        }

        if (card) {
            cardInfoLayout.setVisibility(View.VISIBLE);
        } else {
            cardInfoLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // Loading starts as soon as the views exist. The copy button stays hidden until showView
        // finds a type 1 order.
        getDataFromNet();
        copyOrderNoText.setOnClickListener(new OnClickListener() {
            
            // This is the android.text ClipboardManager, which is why the deprecation warning is
            // suppressed.
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                ClipboardManager clipBoard = (ClipboardManager)AllianceApplication.appContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                String orderNo = orderNoText.getText().toString();
                // copy only the number after the "订单号：" label
                clipBoard.setText(orderNo.substring(orderNo.indexOf("：") + 1));
                ToastUtils2.show("已经复制到剪贴板");
            }
        });
    }

    /**
     * Synchronized on the activity, so overlapping calls build and start their requests one after
     * another.
     */
    protected synchronized void getDataFromNet() {
        RequestParams params = new RequestParams();
        params.put("id", "" + orderId);
        // If encryption throws, pwd stays null and an empty passwd parameter is sent instead.
        String pwd = null;
        try {
            EncryptUtils e = EncryptUtils.getInstance();
            // EncryptUtils encrypts the password with the fixed key string given here, and only
            // that result is sent to the server.
            pwd = e.encrypt(password,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaLJBz8BIituewMI16aNBpcSyUkoqhs9sRcP3oz0lNL88i72Mt9QTNfiJ4gLzBOMR8dqI7eSOHoq/vMpgg35U+vvdk7/6HNnji+W6VZMdJACl16xXKQifbzF2TK7W51SwNr4tR28K7ij6U0+WHGTqjChoLsJvwWA5W5+x/cElFEQIDAQAB");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        params.put("passwd", pwd == null ? "" : pwd);

        params.put("getcard", "" + getCard);
        // While the request is in flight, only the loading layout is visible.
        setVisibility(false, false, true, false);
        OrderDataService.getOrderListDetailFromNet(AllianceApplication.appContext, params, channel,
                new AbsHttpModelResponseData<OrderListDetail>(OrderListDetail.class) {

                    @Override
                    public void onSuccess(int statusCode, final OrderListDetail data) {
                        // The response is stored even when it is null, so onFinish can tell
                        // whether anything usable arrived.
                        orderListDetail = data;
                        if (data != null && data.data != null) {
                            // showView fills the views before the detail layout is made visible,
                            // so the page appears already filled in.
                            showView();
                            setVisibility(true, false, false, false);

                        } else {
                            setVisibility(false, false, false, true);

                        }
                    }

                    @Override
                    public void onFinish() {
                        // If no stored detail with data exists, the empty layout is shown.
                        // Clicking its text calls getDataFromNet again.
                        if (orderListDetail == null || orderListDetail.data == null) {
                            setVisibility(false, true, false, false);
                        }
                    }
                });
    }

    /**
     * Each flag maps to one page layout: detail, empty (retry), loading and no result. Each layout
     * is VISIBLE when its flag is true and GONE otherwise.
     */
    public void setVisibility(boolean orderDetailFlag, boolean emptyFlag, boolean loadingFlag,
            boolean noResultFlag) {
        if (orderDetailFlag) {
            orderDetailLayout.setVisibility(View.VISIBLE);
        } else {
            orderDetailLayout.setVisibility(View.GONE);
        }

        if (emptyFlag) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        if (loadingFlag) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }

        if (noResultFlag) {
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            noResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the page from orderListDetail and does nothing when there is no detail or no data. The
     * status branches are separate ifs, so a status that matches none of them leaves the status
     * text as the layout defines it.
     */
    public void showView() {
        if (orderListDetail != null && orderListDetail.data != null) {

            // The unchecked, unpassed and cancel statuses hide the card section, even when
            // initViews had shown it.
            if (orderListDetail.data.status.equals("unchecked")) {
                orderStatusText.setText(R.string.unchecked);
                cardInfoLayout.setVisibility(View.GONE);
            }

            if (orderListDetail.data.status.equals("unpassed")) {
                orderStatusText.setText(R.string.unpassed);
                cardInfoLayout.setVisibility(View.GONE);
            }

            if (orderListDetail.data.status.equals("finished")) {
                orderStatusText.setText(R.string.finished);
            }

            if (orderListDetail.data.status.equals("passed")) {
                orderStatusText.setText(R.string.passed);
            }

            if (orderListDetail.data.status.equals("cancel")) {
                orderStatusText.setText(R.string.already_cancel);
                cardInfoLayout.setVisibility(View.GONE);
            }

            if (orderListDetail.data.status.equals("tuipiao")) {
                orderStatusText.setText(R.string.already_refund);
            }

            // virtual_send displays the finished text and forces the card section visible.
            if (orderListDetail.data.status.equals("virtual_send")) {
                orderStatusText.setText(R.string.finished);
                cardInfoLayout.setVisibility(View.VISIBLE);
            }

            if (orderListDetail.data.status.equals("already_send")) {
                // For a sent type 2 order, the separate money status layout replaces the general
                // status layout, and orderStatusText is not set.
                if (orderListDetail.data.orderInfo.gtype == 2) {
                    moneyStatusLayout.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.GONE);
                } else {
                    moneyStatusLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                    orderStatusText.setText(R.string.already_send);
                }
                
            }

            if (orderListDetail.data.status.equals("outstock")) {
                orderStatusText.setText(R.string.outstock);
            }


            // Card details are filled only for type 0 orders that carry card info. Each text is
            // set only when its value is non-null; otherwise the layout text stays.
            if (orderListDetail.data.orderInfo.gtype == 0
                    && orderListDetail.data.orderInfo.cardInfo != null) {
                if (orderListDetail.data.orderInfo.cardInfo.card_id != null) {
                    cardNoText.setText("卡号  " + orderListDetail.data.orderInfo.cardInfo.card_id);
                }

                if (orderListDetail.data.orderInfo.cardInfo.card_pwd != null) {
                    cardPwdText.setText("卡密：" + orderListDetail.data.orderInfo.cardInfo.card_pwd);
                }

                if (orderListDetail.data.orderInfo.cardInfo.tipsInfo != null) {
                    // With tipsType 1 the tip gets a phone label and a click dials it. Any other
                    // value gets an address label, and a click opens the tip as a URI with
                    // ACTION_VIEW.
                    if (orderListDetail.data.orderInfo.cardInfo.tipsType == 1) {
                        cardNetText.setText("充值电话："
                                + orderListDetail.data.orderInfo.cardInfo.tipsInfo);

                    } else {
                        cardNetText.setText("充值地址："
                                + orderListDetail.data.orderInfo.cardInfo.tipsInfo);
                    }
                    // The handler reads orderListDetail at click time, so it follows the most
                    // recently stored response.
                    cardNetText.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (orderListDetail.data.orderInfo.cardInfo.tipsType == 1) {
                                // ACTION_DIAL opens the dialer with "tel:" plus the tip text
                                // filled in; it does not place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                        .parse("tel:"
                                                + orderListDetail.data.orderInfo.cardInfo.tipsInfo));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(orderListDetail.data.orderInfo.cardInfo.tipsInfo));
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            // Bank fields are filled only for type 2 orders that carry bank info, and each only
            // when its value is non-null.
            if (orderListDetail.data.orderInfo.gtype == 2
                    && orderListDetail.data.bankInfo != null) {
                if (orderListDetail.data.bankInfo.acc_name != null) {
                    personNameText.setText(orderListDetail.data.bankInfo.acc_name);
                }
                if (orderListDetail.data.bankInfo.bank_type != null) {
                    bankNameText.setText(orderListDetail.data.bankInfo.bank_type);
                }
                if (orderListDetail.data.bankInfo.account != null) {
                    bankNoText.setText(orderListDetail.data.bankInfo.account);
                }
            }

            // Type 1 orders show the copy button for the order number and fill the address fields
            // from addressInfo.
            if (orderListDetail.data.orderInfo.gtype == 1) {
                copyOrderNoText.setVisibility(View.VISIBLE);
                if (orderListDetail.data.addressInfo != null) {
                    if (orderListDetail.data.addressInfo.name != null) {
                        nameText.setText(orderListDetail.data.addressInfo.name);
                    }
                    // The city name and address are joined with no separator, and only when both
                    // are present.
                    if (orderListDetail.data.addressInfo.jd_cityname != null
                            && orderListDetail.data.addressInfo.new_address != null) {
                        addressText.setText(orderListDetail.data.addressInfo.jd_cityname
                                + orderListDetail.data.addressInfo.new_address);
                    }
                    if (orderListDetail.data.addressInfo.phone != null) {
                        phoneText.setText(orderListDetail.data.addressInfo.phone);
                    }
                }
            }

            // These fields apply to every type. The image is loaded into giftImage through
            // ImageLoader.
            if (orderListDetail.data.orderInfo != null) {
                if (orderListDetail.data.orderInfo.img != null) {
                    ImageLoader
                            .getInstance()
                            .displayImage(orderListDetail.data.orderInfo.img, giftImage, false);
                }

                if (orderListDetail.data.orderInfo.name != null) {
                    giftNameText.setText(orderListDetail.data.orderInfo.name);
                }

                // An amount below 0 leaves the text unchanged. Any other amount is formatted by
                // ScoreFormatter, with the yuan unit appended.
                if (orderListDetail.data.orderInfo.score >= 0) {
                    priceText.setText(ScoreFormatter.format(orderListDetail.data.orderInfo.score) + "元");
                }

                if (orderListDetail.data.orderInfo.freight >= 0) {
                    freightText.setText("快递：" + ScoreFormatter.format(orderListDetail.data.orderInfo.freight)
                            + "元");
                }

                if (orderListDetail.data.orderInfo.sumScore >= 0) {
                    sumText.setText(ScoreFormatter.format(orderListDetail.data.orderInfo.sumScore) + "元");
                }

                if (orderListDetail.data.orderInfo.orderno != null) {
                    // This label prefix ends in the full-width colon that the copy handler strips.
                    orderNoText.setText("订单号：" + orderListDetail.data.orderInfo.orderno);
                }

                // cdate goes into sendInfoText, while sendTimeText below carries sendInfo.
                if (orderListDetail.data.orderInfo.cdate != null) {
                    sendInfoText.setText("下单时间：" + orderListDetail.data.orderInfo.cdate);
                }

                // This block keys on orderInfo.status, not data.status. unchecked and unpassed
                // show sendInfo as plain text under different labels. The four shipped or finished
                // statuses render it through Html.fromHtml, so any markup in it is interpreted,
                // and any other status hides the line. Nothing changes when sendInfo is null or
                // the status is empty.
                if (orderListDetail.data.sendInfo != null
                        && !TextUtils.isEmpty(orderListDetail.data.orderInfo.status)) {
                    if ("unchecked".equals(orderListDetail.data.orderInfo.status)) {
                        sendTimeText.setText("发货时间：" + orderListDetail.data.sendInfo);
                    } else if ("unpassed".equals(orderListDetail.data.orderInfo.status)) {
                        sendTimeText.setText("未通过审核原因：" + orderListDetail.data.sendInfo);
                    } else if ("passed".equals(orderListDetail.data.orderInfo.status)
                            || "virtual_send".equals(orderListDetail.data.orderInfo.status)
                            || "already_send".equals(orderListDetail.data.orderInfo.status)
                            || "finished".equals(orderListDetail.data.orderInfo.status)) {
                        sendTimeText.setText(Html.fromHtml("发货时间："
                                + orderListDetail.data.sendInfo));
                    } else {
                        sendTimeText.setVisibility(View.GONE);
                    }
                }

            }
        }

    }

}
