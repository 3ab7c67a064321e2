package com.galnerel.flutter2345_push

import android.app.Activity
import android.content.Context

/**
 * When the notification permission dialog may be shown: once the app has been active on more than 30 days since the
 * last check (PermissionRequestTracker counts one day per calendar day the plugin starts).
 */
object NotificationUtils {

    /** Counts today as an active day. */
    fun init(context: Context) {
        PermissionRequestTracker.recordRequest(context)
    }

    fun canShowDialog(activity: Activity): Boolean = PermissionRequestTracker.isActiveDaysExceeded(activity)

    /** The permission was checked (granted, or the dialog shown): the count starts again. */
    fun recordCheck(activity: Activity) {
        PermissionRequestTracker.reset(activity)
    }
}
