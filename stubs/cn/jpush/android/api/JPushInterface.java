// Stand-in for the cn.jpush.android push SDK (not served). It keeps the registration id made at init, the alias,
// tags, channel, badge, stopped state and the notifications on show, and answers alias/tag/in-app requests with
// results delivered (on the main thread) to the app's JPushMessageService subclass, found through the manifest
// action cn.jpush.android.intent.SERVICE_MESSAGE. A caller (a test) plays the push service with the deliverXxx
// methods.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.service.JPushMessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "PushStandIn";
    private static final String SERVICE_ACTION = "cn.jpush.android.intent.SERVICE_MESSAGE";

    private static boolean sDebug;
    private static String sRegistrationId;
    private static Context sInitApp;
    private static boolean sStopped;
    private static String sChannel;
    private static int sBadgeNumber;
    private static int sLatestNotificationNumber;
    private static String sAlias;
    private static final Set<String> sTags = new LinkedHashSet<String>();
    private static final List<NotificationMessage> sShown = new ArrayList<NotificationMessage>();
    private static final List<String> sOpenedMessageIds = new ArrayList<String>();
    private static final List<InAppSlotParams> sInAppRequests = new ArrayList<InAppSlotParams>();
    private static String sResumedFragment;

    public static synchronized void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    // Once per process (per Application: under Robolectric each test has its own); the registration id, made at
    // the first init, stays the device's.
    public static synchronized void init(Context context) {
        Context process = context.getApplicationContext();
        if (process == sInitApp) {
            return;
        }
        sInitApp = process;
        // The SDK obtains the registration id from its server; here it is the first 20 hex digits
        // of a random UUID, made at the first init and kept across later ones.
        if (sRegistrationId == null) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        }
        final String id = sRegistrationId;
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onRegister(app, id);
                service.onConnected(app, true);
            }
        });
    }

    public static synchronized String getRegistrationID(Context context) {
        return sRegistrationId == null ? "" : sRegistrationId;
    }

    public static synchronized void stopPush(Context context) {
        sStopped = true;
        connected(context, false);
    }

    public static synchronized void resumePush(Context context) {
        sStopped = false;
        connected(context, true);
    }

    public static synchronized boolean isPushStopped(Context context) {
        return sStopped;
    }

    /**
     * In this stub only the recorded list of shown notifications is capped, oldest dropped first;
     * the SDK limits what stays in the notification bar.
     */
    public static synchronized void setLatestNotificationNumber(Context context, int maxNum) {
        sLatestNotificationNumber = maxNum;
        trimShown();
    }

    public static synchronized void clearAllNotifications(Context context) {
        sShown.clear();
    }

    public static synchronized void clearNotificationById(Context context, int notificationId) {
        removeShown(notificationId);
    }

    public static synchronized void setChannel(Context context, String channel) {
        sChannel = channel;
    }

    /**
     * Only recorded here; unlike the SDK, no launcher badge is set.
     */
    public static synchronized void setBadgeNumber(Context context, int num) {
        sBadgeNumber = num;
    }

    /**
     * The alias is accepted as given and answered on the main looper with no server round trip;
     * the SDK reports its server's outcome later.
     */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        aliasResult(context, sequence, alias);
    }

    public static synchronized void getAlias(Context context, int sequence) {
        aliasResult(context, sequence, sAlias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        String old = sAlias;
        sAlias = null;
        aliasResult(context, sequence, old);
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        sTags.clear();
        sTags.addAll(tags);
        tagResult(context, sequence);
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> tags) {
        sTags.addAll(tags);
        tagResult(context, sequence);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> tags) {
        sTags.removeAll(tags);
        tagResult(context, sequence);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        sTags.clear();
        tagResult(context, sequence);
    }

    public static synchronized void getAllTags(Context context, int sequence) {
        tagResult(context, sequence);
    }

    public static synchronized void checkTagBindState(Context context, int sequence, String tag) {
        final JPushMessage result = new JPushMessage(sequence);
        result.checkTag = tag;
        result.tagCheckStateResult = sTags.contains(tag);
        result.tagCheckOperator = true;
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onCheckTagOperatorResult(app, result);
            }
        });
    }

    public static void pullInAppMessage(Context context, int sequence) {
        pullInAppMessageWithParams(context, InAppSlotParams.builder().setSequence(sequence).build());
    }

    // The stand-in has a single delivery mode, so mode is not used.
    public static void pullInAppMessage(Context context, int sequence, int mode) {
        pullInAppMessage(context, sequence);
    }

    public static void pullInAppMessage(Context context, int sequence, String adSlot) {
        pullInAppMessageWithParams(context, InAppSlotParams.builder().setSequence(sequence).setAdSlot(adSlot).build());
    }

    public static synchronized void pullInAppMessageWithParams(Context context, InAppSlotParams params) {
        sInAppRequests.add(params);
        final JPushMessage result = new JPushMessage(params.getSequence());
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onPullInAppResult(app, result);
            }
        });
    }

    public static synchronized void triggerInAppMsgByEvent(Context context, int sequence, String adEvent) {
        sInAppRequests.add(InAppSlotParams.builder().setSequence(sequence).setAdEvent(adEvent).build());
    }

    // The stand-in holds no value-added messages, so there is nothing to answer.
    public static void checkSupportVasMessage(Context context, int sequence) {
    }

    public static synchronized void onFragmentResume(Context context, String fragmentName) {
        sResumedFragment = fragmentName;
    }

    public static synchronized void onFragmentPause(Context context, String fragmentName) {
        if (fragmentName != null && fragmentName.equals(sResumedFragment)) {
            sResumedFragment = null;
        }
    }

    public static synchronized void reportNotificationOpened(Context context, String msgId) {
        sOpenedMessageIds.add(msgId);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        reportNotificationOpened(context, msgId);
    }

    // ---- Recorded state, for a caller (a test) to read.

    public static synchronized String boundAlias() {
        return sAlias;
    }

    public static synchronized Set<String> boundTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(sTags));
    }

    public static synchronized String channel() {
        return sChannel;
    }

    public static synchronized int badgeNumber() {
        return sBadgeNumber;
    }

    public static synchronized List<NotificationMessage> shownNotifications() {
        return Collections.unmodifiableList(new ArrayList<NotificationMessage>(sShown));
    }

    public static synchronized List<String> openedMessageIds() {
        return Collections.unmodifiableList(new ArrayList<String>(sOpenedMessageIds));
    }

    public static synchronized List<InAppSlotParams> inAppRequests() {
        return Collections.unmodifiableList(new ArrayList<InAppSlotParams>(sInAppRequests));
    }

    public static synchronized String resumedFragment() {
        return sResumedFragment;
    }

    // ---- The push service side: a caller (a test) delivers what the server would push.

    public static synchronized void deliverMessage(Context context, final CustomMessage message) {
        if (sStopped) {
            return;
        }
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onMessage(app, message);
            }
        });
    }

    // Shown (and reported as arrived) only if the service agrees.
    public static synchronized void deliverNotificationArrived(Context context, final NotificationMessage message) {
        if (sStopped) {
            return;
        }
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                if (service.isNeedShowNotification(app, message, null)) {
                    addShown(message);
                    service.onNotifyMessageArrived(app, message);
                }
            }
        });
    }

    public static synchronized void deliverNotificationOpened(Context context, final NotificationMessage message) {
        removeShown(message.notificationId);
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onNotifyMessageOpened(app, message);
            }
        });
    }

    public static synchronized void deliverNotificationDismissed(Context context, final NotificationMessage message) {
        removeShown(message.notificationId);
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onNotifyMessageDismiss(app, message);
            }
        });
    }

    public static void deliverCommandResult(Context context, final CmdMessage message) {
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onCommandResult(app, message);
            }
        });
    }

    public static void deliverInAppMessage(Context context, final NotificationMessage message, final String nativeUrl) {
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                if (service.isNeedShowInAppMessage(app, message, nativeUrl)) {
                    service.onInAppMessageShow(app, message);
                }
            }
        });
    }

    public static void deliverInAppMessageClick(Context context, final NotificationMessage message) {
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onInAppMessageClick(app, message);
            }
        });
    }

    private static void connected(Context context, final boolean connected) {
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onConnected(app, connected);
            }
        });
    }

    private static void aliasResult(Context context, int sequence, String alias) {
        final JPushMessage result = new JPushMessage(sequence);
        result.alias = alias;
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onAliasOperatorResult(app, result);
            }
        });
    }

    private static void tagResult(Context context, int sequence) {
        final JPushMessage result = new JPushMessage(sequence);
        result.tags = new LinkedHashSet<String>(sTags);
        post(context, new Call() {
            void run(JPushMessageService service, Context app) {
                service.onTagOperatorResult(app, result);
            }
        });
    }

    private static synchronized void addShown(NotificationMessage message) {
        sShown.add(message);
        trimShown();
    }

    private static void trimShown() {
        while (sLatestNotificationNumber > 0 && sShown.size() > sLatestNotificationNumber) {
            sShown.remove(0);
        }
    }

    private static synchronized void removeShown(int notificationId) {
        for (Iterator<NotificationMessage> it = sShown.iterator(); it.hasNext(); ) {
            if (it.next().notificationId == notificationId) {
                it.remove();
            }
        }
    }

    private abstract static class Call {
        abstract void run(JPushMessageService service, Context app);
    }

    private static void post(Context context, final Call call) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JPushMessageService service = findService(app);
                if (service == null) {
                    Log.w(TAG, "no message service declared for " + SERVICE_ACTION);
                    return;
                }
                synchronized (JPushInterface.class) {
                    if (sDebug) {
                        Log.d(TAG, "deliver to " + service.getClass().getName());
                    }
                }
                call.run(service, app);
            }
        });
    }

    private static JPushMessageService findService(Context app) {
        Intent intent = new Intent(SERVICE_ACTION).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            return null;
        }
        try {
            return (JPushMessageService) app.getClassLoader().loadClass(found.get(0).serviceInfo.name).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
