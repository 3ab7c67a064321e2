/*
 * Method and event channel handler for the account. getUserInfo answers at once from the default
 * preferences, and login and logout answer true straight away. The real outcome reaches Dart
 * later, when LoginCallbackImpl calls sendUserInfo on the shared sink. A push only arrives after
 * onListen has set that sink; updates made while no sink is set are dropped, and Dart can read
 * them with getUserInfo instead.
 */
package com.elrevan.flutter_wangpai.bridge;

import android.app.Activity;
import android.content.SharedPreferences;

import com.elrevan.flutter_wangpai.AppContext;
import com.elrevan.flutter_wangpai.login.LoginCallbackImpl;
import com.elrevan.flutter_wangpai.login.UserCenterManager;
import com.elrevan.flutter_wangpai.preference.PreferenceStores;

import java.util.HashMap;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 用户桥：Dart 端取当前帐号（宿主存下的用户值）、登录与退出；帐号有变化（登录、核对登录态、退出）时
 * 在事件通道上发出新的用户值。
 */
public class UserBridge extends BaseBridge {

    private static final String BRIDGE_NAME = "shouji2345.wangpai/UserBridge";

    /** 每次 listen 都是新的 UserBridge，所以事件通道的 sink 为所有实例共用 */
    private static EventChannel.EventSink userEvent;

    public UserBridge(Activity activity) {
        super(activity);
    }

    @Override
    String getBridgeName() {
        return BRIDGE_NAME;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getUserInfo":
                result.success(userInfo());
                break;
            case "login": // 结果从事件通道回来
                UserCenterManager.login(getActivity());
                // true only means the login flow started; a successful login, or a session cleared
                // by a failed check, later pushes the new map through sendUserInfo.
                result.success(true);
                break;
            case "logout":
                UserCenterManager.logout();
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        userEvent = events;
    }

    @Override
    public void onCancel(Object arguments) {
        // A cancel on any instance clears the sink that all instances share, so sendUserInfo sends
        // nothing until the next listen.
        userEvent = null;
    }

    /** 把当前的用户值发给 Dart 端（没有在听时不发） */
    public static void sendUserInfo() {
        if (userEvent != null) {
            userEvent.success(userInfo());
        }
    }

    /** 宿主存下的用户值：passid、手机号与登录态 I，没有的为 "" */
    private static HashMap<String, Object> userInfo() {
        SharedPreferences prefs = PreferenceStores.getDefault(AppContext.context);
        HashMap<String, Object> info = new HashMap<>();
        for (String key : LoginCallbackImpl.USER_KEYS) {
            // Every key of USER_KEYS is put, so Dart always gets the same three keys, with empty
            // strings when nothing is stored.
            info.put(key, prefs.getString(key, ""));
        }
        return info;
    }
}
