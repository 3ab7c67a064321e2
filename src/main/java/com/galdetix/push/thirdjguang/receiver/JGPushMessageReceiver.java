/*
 * Deprecated broadcast receiver for JPush callbacks whose onReceive ignores every broadcast, so no
 * message is handled here.
 */
package com.galdetix.push.thirdjguang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* 极光推送消息回调 receiver
* */
@Deprecated
public class JGPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JGPushMessageReceiver_";

    @Override
    public void onReceive(Context context, Intent data) {
    }
}
