/*
 * Callbacks through which the app receives connection, registration, message, notification and
 * operation results from any channel, each tagged with the PushClientType it came from. PushSdk
 * holds a single instance, set through setMessageListener.
 */
package com.galdetix.push.common.interfaces;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCmdMessage;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;

/**
 * 应用接收推送事件的回调，每个事件都带来源通道
 */
public interface IPushMessageListener {

    void onConnected(Context context, boolean isConnected, PushClientType pushClientType);

    /**
     * Reports the registration ID a channel assigned to this device.
     */
    void onRegister(Context context, String registrationId, PushClientType pushClientType);

    void onMessage(Context context, MCustomMessage customMessage, PushClientType pushClientType);

    /**
     * Arrived, opened and dismissed notifications all use the MNotificationMessage form, whichever
     * channel delivered them.
     */
    void onNotifyMessageArrived(Context context, MNotificationMessage message, PushClientType pushClientType);

    void onNotifyMessageOpened(Context context, MNotificationMessage message, PushClientType pushClientType);

    void onNotifyMessageDismiss(Context context, MNotificationMessage message, PushClientType pushClientType);

    void onCommandResult(Context context, MCmdMessage cmdMessage, PushClientType pushClientType);

    /**
     * Feedback, alias, tag and tag-check results arrive as MPushMessage, with one callback per
     * kind of operation.
     */
    void onFeedbackOperatorResult(Context context, MPushMessage pushMessage, PushClientType pushClientType);

    void onAliasOperatorResult(Context context, MPushMessage pushMessage, PushClientType pushClientType);

    void onTagOperatorResult(Context context, MPushMessage pushMessage, PushClientType pushClientType);

    void onCheckTagOperatorResult(Context context, MPushMessage pushMessage, PushClientType pushClientType);
}
