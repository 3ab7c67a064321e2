/*
 * Static pass-throughs to JPush's in-app message API, so callers can request in-app messages
 * without touching JPush directly. The pull variants differ only in the selector they hand over:
 * none, a mode flag, an ad slot id, or a slot plus an event code.
 */
package com.galdetix.push.thirdjguang.inapp;

import android.content.Context;

import cn.jpush.android.api.InAppSlotParams;
import cn.jpush.android.api.JPushInterface;

public class InAppMessageHelper {
    public static void pullInAppMessage(Context context, int sequence) {
        JPushInterface.pullInAppMessage(context, sequence);
    }

    public static void pullInAppMessageWithFlag(Context context, int sequence,
            int mode) {
        JPushInterface.pullInAppMessage(context, sequence, mode);
    }

    public static void pullInAppMessageWithSlot(Context context, int sequence, String adSlotId) {
        JPushInterface.pullInAppMessage(context, sequence, adSlotId);
    }

    /**
     * Only this variant goes through a parameter object; sequence, slot and event code are all set
     * on one InAppSlotParams builder.
     */
    public static void pullInAppMessageWithParams(Context context, int sequence, String adSlotId,
            String adEventCode) {
        JPushInterface.pullInAppMessageWithParams(context,
                InAppSlotParams.builder().setSequence(sequence).setAdSlot(adSlotId)
                        .setAdEvent(adEventCode).build());
    }

    public static void triggerInAppMessageByEvent(Context context, int sequence,
            String adEventCode) {
        JPushInterface.triggerInAppMsgByEvent(context, sequence, adEventCode);
    }

    public static void checkVasMessageSupport(Context context, int sequence) {
        JPushInterface.checkSupportVasMessage(context, sequence);
    }

    /**
     * Reports fragment visibility to JPush under the given activity name.
     */
    public static void notifyFragmentResume(Context context, String activityName) {
        JPushInterface.onFragmentResume(context,activityName);
    }

    public static void notifyFragmentPause(Context context, String activityName) {
        JPushInterface.onFragmentPause(context,activityName);
    }
}
