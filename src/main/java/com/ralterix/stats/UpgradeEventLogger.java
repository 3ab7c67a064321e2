/*
 * Writes each upgrade event to Logcat at info level and forwards it to MobclickAgent, using the
 * detail string as the event label when one is given.
 */
package com.ralterix.stats;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Records the upgrade's events with the app's analytics (Umeng).
 */
public class UpgradeEventLogger
{
    private static final String TAG = "UpgradeEventLogger";
    
    public static void record(Context context, String event, String detail)
    {
        Log.i(TAG, event + ": " + detail);
        MobclickAgent.onEvent(context, event, detail);
    }
    
    public static void record(Context context, String event)
    {
        Log.i(TAG, event);
        MobclickAgent.onEvent(context, event);
    }
}
