/*
 * Hooks for the JPush in-app message flow: the pull result, show and click events, and two
 * decisions on whether a message is displayed.
 */
package com.galdetix.push.thirdjguang.inapp;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * 极光应用内消息（广告位）回调；注册后由它决定是否展示
 */
public interface IJPushAdListener {

    void onPullInAppResult(Context context, JPushMessage jPushMessage);

    void onInAppMessageShow(Context context, NotificationMessage notificationMessage);

    void onInAppMessageClick(Context context, NotificationMessage notificationMessage);

    /**
     * Both decisions receive the message and a native URL and return true to display it.
     */
    boolean isNeedShowInAppMessage(Context context, NotificationMessage notificationMessage, String nativeUrl);

    boolean isNeedShowNotification(Context context, NotificationMessage notificationMessage, String nativeUrl);
}
