// Stand-in for the com.xiaomi.mipush.sdk push client (not served): base receiver; onReceive turns the client's
// broadcasts into the onXxx callbacks the app overrides.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_TYPE = "message_type";
    static final String EXTRA_MESSAGE = "key_message";
    static final int TYPE_COMMAND = 1;
    static final int TYPE_ARRIVED = 2;
    static final int TYPE_CLICKED = 3;
    static final int TYPE_PASS_THROUGH = 4;

    /**
     * This stub calls the callbacks at once on the broadcast's own thread. The SDK's receiver
     * instead passes the intent to its message-handling service, which calls them later.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (type == TYPE_COMMAND) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if ("register".equals(command.a())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (type == TYPE_ARRIVED) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (type == TYPE_CLICKED) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        } else if (type == TYPE_PASS_THROUGH) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
