package com.fennefen.module.person.pay;

import com.fennefen.common.utils.TokenEncoder;
import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;

/**
 * Requests of setting or resetting the pay password, one profile endpoint told apart by "act" as the
 * phone binding ones are: the status (bound phone, first set or not), a security code by SMS to the
 * bound phone, the check of that code with the login password (answers a token), and the new pay
 * password with that token.
 */
public class PayPasswordApi {

    private static final String PAY_PASSWORD_URL = "http://app.example/app/profileNew/paypasswd";

    /** Answers a StatusResponse: data.phone, data.first_set. */
    public void getStatus(HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("act", "status");
        HttpManager.getInstance().get(PAY_PASSWORD_URL, params, callback);
    }

    /** Answers a BaseResponse whose tips say where the code went. */
    public void sendSecurityCode(HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("act", "send_code");
        HttpManager.getInstance().post(PAY_PASSWORD_URL, params, callback);
    }

    /** Answers a StatusResponse carrying data.token for setPayPassword. */
    public void checkPassword(String code, String loginPwd, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("act", "check");
        params.put("code", code);
        params.put("passwd", TokenEncoder.encode(loginPwd));
        HttpManager.getInstance().post(PAY_PASSWORD_URL, params, callback);
    }

    /** rsaPwd: the new pay password, RSA-encrypted by the caller. Answers a BaseResponse. */
    public void setPayPassword(String token, String rsaPwd, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("act", "set");
        params.put("token", token);
        params.put("paypasswd", rsaPwd);
        HttpManager.getInstance().post(PAY_PASSWORD_URL, params, callback);
    }
}
