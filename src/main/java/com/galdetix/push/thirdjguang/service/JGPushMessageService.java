/*
 * Receives JPush SDK callbacks as a JPushMessageService subclass and relays most of them to
 * PushSdk's current message listener, tagged PushClientType.JPUSH, after converting JPush types
 * with the matching converter. Custom-message and notification-arrival callbacks also record
 * statistics events with a map of title, message ID, channel, registration ID, extras and type.
 * The listener is fetched anew on every callback, so a null listener only drops that event after
 * logging and stats. In-app callbacks go instead to JPushAdManager's ad listener, which, when set,
 * also decides whether in-app messages and notifications are shown, and command 10000 feeds
 * PushTokenStore and PushConnectionState.
 */
package com.galdetix.push.thirdjguang.service;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.galdetix.push.common.log.PushLogger;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.common.sdk.PushActivityLauncher;
import com.galdetix.push.common.sdk.PushSdk;
import com.galdetix.push.common.sdk.PushTokenStore;
import com.galdetix.push.common.sdk.PushConnectionState;
import com.galdetix.push.common.statistic.PushStatistics;
import com.galdetix.push.thirdjguang.convert.CmdMessageConverter;
import com.galdetix.push.thirdjguang.convert.CustomMessageConverter;
import com.galdetix.push.thirdjguang.convert.NotificationMessageConverter;
import com.galdetix.push.thirdjguang.convert.PushMessageConverter;
import com.galdetix.push.thirdjguang.inapp.IJPushAdListener;
import com.galdetix.push.thirdjguang.inapp.JPushAdManager;

import java.util.HashMap;
import java.util.Map;

public class JGPushMessageService extends JPushMessageService {

    /**
     * Prefix for every log line here; the trailing underscore joins straight onto the callback
     * name, as in "JGPushMessageService_onMessage:...".
     */
    private static final String TAG = "JGPushMessageService_";

    /**
     * Records a receive event, then two "show" events with the message fields, then forwards the
     * converted message to the listener. A null customMessage still produces all three records,
     * the last two with an empty map, and the converter is still called with null.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {

        PushStatistics.record(PushSdk.getInstance().getContext(), "push_sdk_message_receive");
        Map<String,String> map = new HashMap<>();
        if (null != customMessage) {
            PushLogger.log(TAG + "onMessage:" + customMessage.toString());
            // No title is taken from a custom message, so an empty string is stored, and msgtype
            // is "notify" where notification arrivals use "notice".
            map.put("title","");
            map.put("msgid",customMessage.messageId);
            map.put("channel","jiguang");
            // The registration ID is read from JPushInterface at each event rather than from the
            // value passed to onRegister.
            map.put("channeluserid",JPushInterface.getRegistrationID(context));
            map.put("abperemeter",customMessage.extra);
            map.put("msgtype","notify");

        }
        // The same map goes to two record overloads, one with four category strings before the
        // event name and one with the event name only; both run even when the map is empty.
        PushStatistics.record(PushSdk.getInstance().getContext(),"ts","tssdk","tzlzs","show",map);
        PushStatistics.record(PushSdk.getInstance().getContext(),"show",map);
        IPushMessageListener messageListener = PushSdk.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onMessage(context, CustomMessageConverter.convert(customMessage), PushClientType.JPUSH);
        }
    }

    /**
     * Opening is not forwarded to the listener here: the converted message is packed into a Bundle
     * for PushActivityLauncher, and MPushActivity reads it back under the same
     * m_push_activity_message key, reports the open and calls onNotifyMessageOpened itself.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        if (null != notificationMessage) {
            PushLogger.log(TAG + "onNotifyMessageOpened:" + notificationMessage.toString());
        }
        Bundle bundle = new Bundle();
        // The value is stored as Serializable, and MPushActivity ignores it unless it is an
        // MNotificationMessage.
        bundle.putSerializable("m_push_activity_message", NotificationMessageConverter.convert(notificationMessage));
        PushActivityLauncher.launch(context, bundle);

    }

    /**
     * Follows the same order as onMessage: an arrive event, two "show" events carrying the
     * notification's title, ID and extras with msgtype "notice", then forwarding to the listener.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        PushStatistics.record(PushSdk.getInstance().getContext(), "push_sdk_notify_message_arrive");

        Map<String,String> map = new HashMap<>();
        if (null != notificationMessage) {
            PushLogger.log(TAG + "onNotifyMessageArrived:" + notificationMessage.toString());
            map.put("title",notificationMessage.notificationTitle);
            map.put("msgid",notificationMessage.msgId);
            map.put("channel","jiguang");
            map.put("channeluserid",JPushInterface.getRegistrationID(context));
            map.put("abperemeter",notificationMessage.notificationExtras);
            map.put("msgtype","notice");

        }
        PushStatistics.record(PushSdk.getInstance().getContext(),"ts","tssdk","tzlzs","show",map);
        PushStatistics.record(PushSdk.getInstance().getContext(),"show",map);

        IPushMessageListener messageListener = PushSdk.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onNotifyMessageArrived(context,
                    NotificationMessageConverter.convert(notificationMessage),
                    PushClientType.JPUSH);
        }
    }

    /**
     * Records a dismiss event and forwards; no show-style map is recorded for dismissals.
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        PushStatistics.record(PushSdk.getInstance().getContext(), "push_sdk_notify_message_dismiss");
        if (null != notificationMessage) {
            PushLogger.log(TAG + "onNotifyMessageDismiss:" + notificationMessage.toString());

        }
        IPushMessageListener messageListener = PushSdk.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onNotifyMessageDismiss(context,
                    NotificationMessageConverter.convert(notificationMessage),
                    PushClientType.JPUSH);
        }
    }

    /**
     * The registration ID is only logged and forwarded; nothing here stores it, so the statistics
     * code above reads it from JPushInterface each time.
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        PushLogger.log(TAG + "onRegister " + " registrationId:" + registrationId);

        IPushMessageListener messageListener = PushSdk.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onRegister(context, registrationId, PushClientType.JPUSH);
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        PushLogger.log(TAG + "onConnected " + " isConnected:" + isConnected);
        IPushMessageListener messageListener = PushSdk.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onConnected(context, isConnected, PushClientType.JPUSH);
        }
        // Set after the listener has been told, so the ad manager's flag follows each connect and
        // disconnect reported by the SDK.
        JPushAdManager.getInstance().setConnected(isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        if (null != cmdMessage) {
            PushLogger.log(TAG + "onCommandResult:" + cmdMessage.toString());
        }
        // command 10000 carries the vendor channel token and its platform
        if (cmdMessage != null && cmdMessage.cmd == 10000 ) {
            // A missing "token" key gives null and a missing "platform" key gives 0, which
            // mapPlatform turns into UNKNOW; either way the token is still saved and the
            // connection state is still set to connected.
            if (cmdMessage.extra != null) {
                String token = cmdMessage.extra.getString("token");
                PushTokenStore.save(mapPlatform(cmdMessage.extra.getInt("platform")), token);
                PushConnectionState.getInstance().setConnected(true);
            }
        }

        // Forwarded for every command, 10000 included, after any token handling above.
        IPushMessageListener messageListener = PushSdk.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onCommandResult(context, CmdMessageConverter.convert(cmdMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // super runs before the listener is told; the check-tag and alias callbacks below keep the
        // same order.
        super.onTagOperatorResult(context, jPushMessage);
        IPushMessageListener messageListener = PushSdk.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onTagOperatorResult(context, PushMessageConverter.convert(jPushMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        IPushMessageListener messageListener = PushSdk.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onCheckTagOperatorResult(context, PushMessageConverter.convert(jPushMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        IPushMessageListener messageListener = PushSdk.getInstance().getMessageListener();
        if (messageListener != null) {
            messageListener.onAliasOperatorResult(context, PushMessageConverter.convert(jPushMessage), PushClientType.JPUSH);
        }
    }

    /**
     * In-app callbacks skip the common listener and pass the raw JPushMessage or
     * NotificationMessage, unconverted, to JPushAdManager's ad listener.
     */
    @Override
    public void onPullInAppResult(Context context, JPushMessage jPushMessage) {
        super.onPullInAppResult(context, jPushMessage);
        if (null != jPushMessage) {
            PushLogger.log(TAG + ", onPullInAppResult: " + jPushMessage.toString());
        }
        IJPushAdListener messageListener = JPushAdManager.getInstance().getAdListener();
        if (messageListener != null) {
            messageListener.onPullInAppResult(context, jPushMessage);
        }
    }

    @Override
    public void onInAppMessageShow(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageShow(context, notificationMessage);
        if (null != notificationMessage) {
            PushLogger.log(TAG + ", onInAppMessageShow: " + notificationMessage.toString());
        }
        IJPushAdListener messageListener = JPushAdManager.getInstance().getAdListener();
        if (messageListener != null) {
            messageListener.onInAppMessageShow(context, notificationMessage);
        }
    }

    @Override
    public void onInAppMessageClick(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageClick(context, notificationMessage);
        if (null != notificationMessage) {
            PushLogger.log(TAG + ", onInAppMessageClick: " + notificationMessage.toString());
        }
        IJPushAdListener messageListener = JPushAdManager.getInstance().getAdListener();
        if (messageListener != null) {
            messageListener.onInAppMessageClick(context, notificationMessage);
        }
    }

    /**
     * With an ad listener set, its answer is logged and returned as is; only when none is set does
     * super's default rule decide.
     */
    @Override
    public boolean isNeedShowInAppMessage(Context context, NotificationMessage notificationMessage, String nativeUrl) {
        IJPushAdListener messageListener = JPushAdManager.getInstance().getAdListener();
        if (messageListener != null) {
            boolean b = messageListener.isNeedShowInAppMessage(context, notificationMessage, nativeUrl);
            PushLogger.log(TAG + ", isNeedShowInAppMessage: " + b);
            return b;
        } else {
            PushLogger.log(TAG + ", isNeedShowInAppMessage: use jpush rule");
            return super.isNeedShowInAppMessage(context, notificationMessage, nativeUrl);
        }
    }

    /**
     * Same pattern as isNeedShowInAppMessage: a set ad listener takes over this decision on every
     * call, and super is consulted only without one.
     */
    @Override
    public boolean isNeedShowNotification(Context context, NotificationMessage notificationMessage, String nativeUrl) {
        IJPushAdListener messageListener = JPushAdManager.getInstance().getAdListener();
        if (messageListener != null) {
            boolean b = messageListener.isNeedShowNotification(context, notificationMessage, nativeUrl);
            PushLogger.log(TAG + ", isNeedShowNotification: " + b);
            return b;
        } else {
            PushLogger.log( TAG + ", isNeedShowNotification: use jpush rule");
            return super.isNeedShowNotification(context, notificationMessage, nativeUrl);
        }
    }

    /**
     * Maps the platform code from command 10000's extras: 1 XIAOMI, 2 HUAWEI, 3 MEIZU, 4 OPPO, 5
     * VIVO, 7 HONOR. Every other value falls through to UNKNOW; e.g. 2 returns HUAWEI, while 6 or
     * a missing key read as 0 returns UNKNOW.
     */
    private PushClientType mapPlatform(int platform) {
        if (platform == 1) {
            return PushClientType.XIAOMI;
        } else if (platform == 2) {
            return PushClientType.HUAWEI;
        } else if (platform == 3) {
            return PushClientType.MEIZU;
        } else if (platform == 4) {
            return PushClientType.OPPO;
        } else if (platform == 5) {
            return PushClientType.VIVO;
        } else if (platform == 7) {
            return PushClientType.HONOR;
        }
        return PushClientType.UNKNOW;
    }
}
