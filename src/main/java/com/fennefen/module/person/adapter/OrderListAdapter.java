/*
 * The order's status string drives both the row's status text and whether its one action button
 * shows, and getView sets every field on each bind because rows are recycled. The two actions go
 * through sendAction, which sends the order id through OrderDataService with the fragment's
 * requestType and, on a "200" answer while the fragment is still added, calls its reloadWithType
 * with its listType and 0.
 */
package com.fennefen.module.person.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.AbsHttpModelResponseData;
import com.fennefen.http.RequestParams;
import com.fennefen.module.order.list.ConfirmOrder;
import com.fennefen.module.order.list.OrderDataService;
import com.fennefen.module.order.list.OrderDetail;
import com.fennefen.module.person.MyOrderListFragment;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one order list tab: picture, name, status, points and order number. A sent order can be
 * confirmed as received and an order awaiting review can be cancelled; after either the tab loads
 * its list again.
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Only used to look up status strings; rows inflate from the parent's context.
     */
    private final Context context;
    /**
     * Gives the request type to both actions and is reloaded after a successful one.
     */
    private final MyOrderListFragment fragment;
    private List<OrderDetail> items;

    public OrderListAdapter(Context context, ArrayList<OrderDetail> items, MyOrderListFragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    public List<OrderDetail> getItems() {
        return items;
    }

    /**
     * Only the reference changes; the rows show the new items after the next notifyDataSetChanged.
     */
    public void setItems(ArrayList<OrderDetail> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public OrderDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, parent, false);
        }
        // Final so the click handlers below can capture it.
        final OrderDetail order = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_order_img);
        if (!TextUtils.isEmpty(order.img)) {
            ImageLoader.getInstance().displayImage(order.img, image, false);
        } else {
            // an empty address drops the row's pending load; the row shows the placeholder again
            ImageLoader.getInstance().displayImage(order.img, image, false);
            image.setImageResource(R.drawable.person_image_placeholder);
        }
        ((TextView) convertView.findViewById(R.id.tv_order_name)).setText(order.name);
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(statusText(order.status));
        ((TextView) convertView.findViewById(R.id.tv_order_score)).setText(ScoreFormatter.format(order.sumScore) + "元");
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(
                TextUtils.isEmpty(order.orderno) ? "" : "订单号：" + order.orderno);
        // Text, visibility and listener are all set in each branch, so a recycled row never keeps
        // another order's button.
        Button action = (Button) convertView.findViewById(R.id.btn_order_action);
        if ("already_send".equals(order.status)) {
            action.setVisibility(View.VISIBLE);
            action.setText(R.string.confirm_receipt);
            // The click uses the order captured at this bind, so a recycled row acts on the order
            // it shows now.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(order, true);
                }
            });
        } else if ("unchecked".equals(order.status)) {
            action.setVisibility(View.VISIBLE);
            action.setText(R.string.cancel_order);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(order, false);
                }
            });
        } else {
            action.setVisibility(View.GONE);
            action.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * "finished" and "virtual_send" share one text; a null or unknown status leaves res at 0 and
     * gives an empty string instead of a lookup of resource 0.
     */
    private String statusText(String status) {
        int res = 0;
        if ("unchecked".equals(status)) {
            res = R.string.unchecked;
        } else if ("unpassed".equals(status)) {
            res = R.string.unpassed;
        } else if ("finished".equals(status) || "virtual_send".equals(status)) {
            res = R.string.finished;
        } else if ("passed".equals(status)) {
            res = R.string.passed;
        } else if ("cancel".equals(status)) {
            res = R.string.already_cancel;
        } else if ("tuipiao".equals(status)) {
            res = R.string.already_refund;
        } else if ("already_send".equals(status)) {
            res = R.string.already_send;
        } else if ("outstock".equals(status)) {
            res = R.string.outstock;
        }
        return res == 0 ? "" : context.getString(res);
    }

    /**
     * Confirms receipt (confirm true) or cancels the order; a "200" answer reloads the tab.
     */
    private void sendAction(OrderDetail order, boolean confirm) {
        // The request carries only the order id; the OrderDataService method chosen below decides
        // whether it confirms or cancels.
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(order.id));
        AbsHttpModelResponseData<ConfirmOrder> callback = new AbsHttpModelResponseData<ConfirmOrder>(ConfirmOrder.class) {
            @Override
            public void onSuccess(int statusCode, ConfirmOrder data) {
                // A null answer only shows a toast; otherwise any tips are shown whatever the
                // status.
                if (data == null) {
                    ToastUtils2.show(R.string.network_not_force);
                    return;
                }
                if (!TextUtils.isEmpty(data.tips)) {
                    ToastUtils2.show(data.tips);
                }
                // The answer can come after the fragment has left its activity, so the reload
                // needs it to still be added.
                if ("200".equals(data.status) && fragment.isAdded()) {
                    fragment.reloadWithType(fragment.listType, 0);
                }
            }
        };
        if (confirm) {
            // Both requests share the one callback and the application context; only the endpoint
            // differs.
            OrderDataService.getConfirmOrderFromNet(AllianceApplication.appContext, params, fragment.requestType, callback);
        } else {
            OrderDataService.getCancelOrderFromNet(AllianceApplication.appContext, params, fragment.requestType, callback);
        }
    }
}
