/*
 * Sends order requests to one of two hosts chosen by an integer type: 1 selects the shop endpoints
 * and 2 the points endpoints. Each public request method writes its type into the static mFlag,
 * then asks the matching URL getter, which reads mFlag back. The data list goes out as a GET
 * through HttpManager, while detail, confirm and cancel go out as POST. For any other type the
 * getter returns null, so no request is sent and the callback is never invoked.
 */
package com.fennefen.module.order.list;

import android.content.Context;

import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;

public class OrderDataService {
    /**
     * Each request sets it to the type it is given right before its URL lookup.
     */
    private static int mFlag = -1;
    /**
     * Endpoints returned for type 1; the JIFEN_ constants below are returned for type 2.
     */
    private static final String SHOUJI_ORDER_DATA_URL = "https://shop.example/appv3/order/index";

    private static final String SHOUJI_ORDER_CONFIRM_URL = "https://shop.example/appv3/order/confirm";

    private static final String SHOUJI_ORDER_CANCEL_URL = "https://shop.example/appv3/order/cancle";

    private static final String SHOUJI_ORDER_LIST_DETAIL_URL = "https://shop.example/appv3/order/detail";

    private static final String JIFEN_ORDER_DATA_URL = "https://points.example/appv3/order/index";

    private static final String JIFEN_ORDER_CONFIRM_URL = "https://points.example/appv3/order/confirm";

    private static final String JIFEN_ORDER_CANCEL_URL = "https://points.example/appv3/order/cancle";

    private static final String JIFEN_ORDER_LIST_DETAIL_URL = "https://points.example/appv3/order/detail";

    /**
     * The getter runs twice, once as the guard and once for the URL, and both calls read the mFlag
     * just written; for example, type 2 gives the points-host order data endpoint.
     */
    public static void getOrderDataFromNet(Context context, RequestParams params, int type, HttpCallback callback) {
        HttpManager httpManager = HttpManager.getInstance();
        mFlag = type;
        if (getShoujiOrderDataUrl() != null) {

            httpManager.get(getShoujiOrderDataUrl(), params, callback);
        }
    }

    public static void getOrderListDetailFromNet(Context context, RequestParams params, int type, HttpCallback callback) {
        HttpManager httpManager = HttpManager.getInstance();
        mFlag = type;
        if (getOrderListDetailUrl() != null) {

            httpManager.post(getOrderListDetailUrl(), params, callback);
        }
    }

    public static void getConfirmOrderFromNet(Context context, RequestParams params, int type, HttpCallback callback) {
        HttpManager httpManager = HttpManager.getInstance();
        mFlag = type;
        if (getOrderConfirmUrl() != null) {

            httpManager.post(getOrderConfirmUrl(), params, callback);
        }
    }

    /**
     * Cancel follows the same rule as the other requests: type 1 or 2 posts to the matching host,
     * and a type such as 0 or 3 sends nothing.
     */
    public static void getCancelOrderFromNet(Context context, RequestParams params, int type, HttpCallback callback) {
        HttpManager httpManager = HttpManager.getInstance();
        mFlag = type;
        if (getOrderCancelUrl() != null) {

            httpManager.post(getOrderCancelUrl(), params, callback);
        }
    }
    /**
     * The getters are public and read only mFlag. Outside a request they return the URL for the
     * type last passed to any request method, or null before the first call, since mFlag starts at
     * -1.
     */
    public static String getShoujiOrderDataUrl() {
        if (mFlag == 1) {

            return SHOUJI_ORDER_DATA_URL;
        } else if (mFlag == 2) {

            return JIFEN_ORDER_DATA_URL;
        } else {

            return null;
        }
    }
    public static String getOrderConfirmUrl() {
        if (mFlag == 1) {

            return SHOUJI_ORDER_CONFIRM_URL;
        } else if (mFlag == 2) {

            return JIFEN_ORDER_CONFIRM_URL;
        } else {

            return null;
        }
    }
    public static String getOrderCancelUrl() {
        if (mFlag == 1) {

            return SHOUJI_ORDER_CANCEL_URL;
        } else if (mFlag == 2) {

            return JIFEN_ORDER_CANCEL_URL;
        } else {

            return null;
        }
    }
    public static String getOrderListDetailUrl() {
        if (mFlag == 1) {

            return SHOUJI_ORDER_LIST_DETAIL_URL;
        } else if (mFlag == 2) {

            return JIFEN_ORDER_LIST_DETAIL_URL;
        } else {

            return null;
        }
    }
}
