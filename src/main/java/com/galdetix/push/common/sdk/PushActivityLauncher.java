package com.galdetix.push.common.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdetix.pushlibrary.ui.MPushActivity;

/**
 * 打开通知点击的中转页 MPushActivity，消息放在 Bundle 里
 */
public class PushActivityLauncher {

    /** MPushActivity reads the bundle under this extra key. */
    public static final String EXTRA_BUNDLE = "m_push_activity_bundle";

    public static void launch(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MPushActivity.class);
        // Started from the message service, outside any activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        context.startActivity(intent);
    }
}
