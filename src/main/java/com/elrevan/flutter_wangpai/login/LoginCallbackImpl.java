/*
 * Keeps the signed-in account in two places at once through saveValue: the default
 * SharedPreferences and a WebView cookie on the user centre host. A sign-in stores the session,
 * then fetchUser asks the user centre for the account. saveUser stores passid, phone and today's
 * date and pushes the values to Dart, while clear blanks the same keys and pushes again.
 * UserCenterManager reuses fetchUser to check a session it already has.
 */
package com.elrevan.flutter_wangpai.login;

import android.app.Activity;
import android.net.Uri;

import com.elrevan.flutter_wangpai.AppContext;
import com.elrevan.flutter_wangpai.bridge.UserBridge;
import com.elrevan.flutter_wangpai.preference.PreferenceStores;
import com.elrevan.flutter_wangpai.util.AppUtils;
import com.elrevan.flutter_wangpai.utils.CookieHelper;
import com.elrevan.flutter_wangpai.utils.JsonUtil;
import com.elrevan.flutter_wangpai.utils.PrefKeys;
import com.zendevan.ISignInCallback;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Request;

/**
 * 用户中心登录成功的回调：存下登录态（cookie I），向用户中心取帐号信息（passid、手机号）存下，
 * 并记下今天已更新过登录态（is_update_cookie）。
 */
public class LoginCallbackImpl implements ISignInCallback {

    /** 宿主存下的值也写进 WebView 的 cookie，站点为用户中心 */
    private static final String COOKIE_ORIGIN = UserCenterConfig.HOST;
    /**
     * 86,400 seconds, one day; saveValue turns it into an expiry 86,400,000 ms after now, and the
     * long type keeps the product from overflowing int.
     */
    private static final long COOKIE_SECONDS = 24 * 60 * 60;

    /** 宿主存下的用户值，退出或登录态失效时清掉 */
    public static final String[] USER_KEYS = {PrefKeys.sessionFlag, PrefKeys.passidKey, PrefKeys.phoneKey};

    @Override
    public void onSignIn(Activity activity, String cookie) {
        // cookie 形如 I=xxx
        String session = cookie.substring(cookie.indexOf('=') + 1);
        // session is what follows the first '=': "I=abc" gives "abc". With no '=', indexOf returns
        // -1 and the whole cookie is kept.
        saveValue(PrefKeys.sessionFlag, session);
        // No onInvalid is passed here, so a failed account lookup leaves the new session stored
        // without passid or phone.
        fetchUser(session, null);
    }

    /** 向用户中心取登录态 session 所属帐号的信息并存下；登录态已失效时运行 onInvalid */
    static void fetchUser(String session, final Runnable onInvalid) {
        UserCenter2345Manager.getInstance().userInfo(PrefKeys.sessionFlag + "=" + session).execute(new Response2345Callback() {
            @Override
            public void onResponse(Response2345 response) {
                saveUser(response.data);
            }

            @Override
            public void onResultFailed(Request request, Response2345 response) {
                // Only a caller that passed onInvalid reacts to a failed lookup; otherwise the
                // failure is dropped.
                if (onInvalid != null) {
                    onInvalid.run();
                }
            }
        });
    }

    /** 存一个值：默认 SharedPreferences 与 WebView cookie 各一份 */
    public static void saveValue(String key, String value) {
        PreferenceStores.getDefault(AppContext.context).edit().putString(key, value).apply();
        // a cookie's expires is an HTTP date
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        String expiration = httpDate.format(new Date(System.currentTimeMillis() + COOKIE_SECONDS * 1000));
        // The cookie is set on path / with the host part of the origin as its domain.
        CookieHelper.setCookie(COOKIE_ORIGIN, key, value, "/", expiration, Uri.parse(COOKIE_ORIGIN).getHost());
    }

    /** 用户中心返回的帐号信息（data）：存下 passid 与手机号，记下今天的日期，告诉 Dart 端 */
    static void saveUser(String data) {
        Map<String, String> user = JsonUtil.parseStringMap(data);
        // A key missing from the JSON is stored as an empty string.
        saveValue(PrefKeys.passidKey, user.getOrDefault("passid", ""));
        saveValue(PrefKeys.phoneKey, user.getOrDefault("phone", ""));
        // The date is kept in preferences only, not as a cookie.
        PreferenceStores.getDefault(AppContext.context).edit()
                .putString(PrefKeys.updateCookieKey, AppUtils.formatDate(new Date())).apply();
        UserBridge.sendUserInfo();
    }

    static void clear() {
        for (String key : USER_KEYS) {
            // Keys are overwritten with empty strings rather than removed, so readers with a ""
            // default and the cookie both see an empty value.
            saveValue(key, "");
        }
        UserBridge.sendUserInfo();
    }
}
