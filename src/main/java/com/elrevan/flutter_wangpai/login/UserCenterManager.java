/*
 * Entry points for login state. getSession and getUserId read what LoginCallbackImpl stored. login
 * checks an existing session with the server before falling back to the SDK login page, and logout
 * clears both the SDK and the host. init hands the SDK the Application and the project flag.
 */
package com.elrevan.flutter_wangpai.login;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elrevan.flutter_wangpai.AppContext;
import com.elrevan.flutter_wangpai.preference.PreferenceStores;
import com.elrevan.flutter_wangpai.utils.PrefKeys;
import com.zendevan.CookieHelper;
import com.zendevan.UserCenterSDK;

/**
 * 宿主与用户中心 SDK 之间的一层：登录态（cookie I 的值）与用户 id（passid）存在默认 SharedPreferences 里，
 * 由 LoginCallbackImpl 写入。
 */
public class UserCenterManager {

    /** 接入用户中心的项目签名（请求里的 mid） */
    private static final String APP_LOGIN_FLAG = "andsjlm";

    public static void init(Application application) {
        UserCenterSDK.getInstance().init(application, APP_LOGIN_FLAG);
    }

    public static String getSession() {
        return prefs().getString(PrefKeys.sessionFlag, "");
    }

    public static String getUserId() {
        return prefs().getString(PrefKeys.passidKey, "");
    }

    /**
     * 重新登录：有登录态时向用户中心核对，仍有效就更新帐号信息（及今天的日期），已失效或没有登录态时清掉并打开登录页。
     */
    public static void login(final Activity activity) {
        String session = getSession();
        // An empty or missing session opens the login page without asking the server.
        if (TextUtils.isEmpty(session)) {
            openLogin(activity);
            return;
        }
        // On success, fetchUser stores the account and pushes it to Dart; this Runnable runs only
        // when the lookup fails.
        LoginCallbackImpl.fetchUser(session, new Runnable() {
            @Override
            public void run() {
                // The values are cleared first, so Dart sees the signed-out state before the login
                // page opens.
                LoginCallbackImpl.clear();
                openLogin(activity);
            }
        });
    }

    /** 把用户中心 SDK 当前的登录（其页面登录、改密码后存下的 cookie）绑定到宿主 */
    public static void bindAccount(Activity activity) {
        String cookie = CookieHelper.get(activity, "Cookie");
        if (!TextUtils.isEmpty(cookie)) {
            // The cookie goes through the same path as a fresh sign-in, which keeps the text after
            // its first '='.
            new LoginCallbackImpl().onSignIn(activity, cookie);
        }
    }

    /** 退出登录：SDK 与宿主的登录态都清掉 */
    public static void logout() {
        UserCenterSDK.getInstance().signOutLM(AppContext.context);
        // clear also pushes the empty values to Dart.
        LoginCallbackImpl.clear();
    }

    /** 用户中心的登录页，登录成功时通知 LoginCallbackImpl */
    private static void openLogin(Activity activity) {
        // The callback is registered before the page opens, so a sign-in there reaches onSignIn.
        UserCenterSDK.getInstance().signIn(new LoginCallbackImpl());
        UserCenterSDK.getInstance().toLMLoginActivity(activity);
    }

    private static SharedPreferences prefs() {
        return PreferenceStores.getDefault(AppContext.context);
    }
}
