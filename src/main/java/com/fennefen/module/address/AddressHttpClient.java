package com.fennefen.module.address;

import android.content.Context;

import com.fennefen.common.utils.ApiUrls;
import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;

/**
 * Server calls of the shipping addresses. Deleting shares the bank cards' endpoint: the type
 * parameter tells the two apart.
 */
public class AddressHttpClient {

	/** All the user's addresses (GetAllAddressRespone). */
	public static void fetchAddresses(HttpCallback callback) {
		HttpManager.getInstance().get(ApiUrls.getAddressListUrl(), new RequestParams(), callback);
	}

	/** Same list, for the order's address picker. */
	public static void getAllAddress(HttpCallback callback) {
		fetchAddresses(callback);
	}

	/** Adds (id -1) or updates an address (AddAddressRespone). */
	public static void saveAddress(Context context, RequestParams params, HttpCallback callback) {
		HttpManager.getInstance().post(ApiUrls.getSaveAddressUrl(), params, callback);
	}

	/** Deletes the address with the given id (DeleteAddressInfo). */
	public static void deleteAddress(Context context, RequestParams params, HttpCallback callback) {
		HttpManager.getInstance().post(ApiUrls.deleteBankUrl(), params, callback);
	}
}
