/*
 * Static helpers that send gift requests through the shared HttpManager singleton and hand each
 * reply to the caller's HttpCallback. The list call passes the caller's prepared params unchanged.
 * The detail and exchange-check calls build their own params from int arguments turned into
 * strings. No method uses its Context argument.
 */
package com.fennefen.module.gift.model;

import android.content.Context;

import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;

public class GiftDataService {

	public static final String GIFT_DETAIL_URL = "https://points.example/appv3/gift/detail";
	public static final String GIFT_EXCHANGE_CHECK = "https://points.example/appv3/giftConfirm/index";
	public static final String GIFT_LIST_URL = "https://points.example/appv3/gift/index";
	
	public static void getGiftDataFromNet(Context cxt, RequestParams keyparams,
			HttpCallback httpCallback) {
		HttpManager.getInstance().request(GIFT_LIST_URL, keyparams, httpCallback);
	}

	public static void getGiftDetail(Context cxt, int id,
			HttpCallback httpCallback) {
		RequestParams params = new RequestParams();
		params.put("id", id+"");
		HttpManager.getInstance().request(GIFT_DETAIL_URL, params, httpCallback);
	}

	/**
	 * Sends both the gift id and the quantity; for example, id 83 and num 2 go out as the strings
	 * "83" and "2".
	 */
	public static void checkExchangeGift(Context cxt, int id, int num,HttpCallback httpCallback)
	{
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		params.put("num", String.valueOf(num));
		HttpManager.getInstance().request(GIFT_EXCHANGE_CHECK, params, httpCallback);
	}
	
}
