package com.fennefen.module.person.setting;

import com.fennefen.common.utils.ApiUrls;
import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;

/**
 * Server side of the message reminder switches.
 */
public class MessageRemindService {

    /** Reads the sign-in, letter and wage reminder switches. */
    public static void fetchRemindSettings(RequestParams params, HttpCallback callback) {
        HttpManager.getInstance().get(ApiUrls.getRemindSettingUrl(), params, callback);
    }

    /** Sets one switch: type 1 letter, 2 sign-in, 3 wage; value 1 on, 2 off, 3 title only. */
    public static void postRemindSetting(RequestParams params, HttpCallback callback) {
        HttpManager.getInstance().post(ApiUrls.getUpdateRemindSettingUrl(), params, callback);
    }
}
