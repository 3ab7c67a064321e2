/*
 * Counts, in shared preferences, the distinct calendar days on which a request was recorded,
 * together with the time of the last one. recordRequest raises the count at most once per day,
 * isActiveDaysExceeded tests it against the limit, and reset zeroes it and restarts the clock.
 */
package com.galnerel.flutter2345_push

import android.content.Context
import java.util.Calendar
import java.util.Date

object PermissionRequestTracker {
    const val ACTIVE_DAYS_KEY = "premession_reuqest_active_days"
    const val REQUEST_TIMES_KEY = "premession_reuqest_times"
    private const val MAX_ACTIVE_DAYS = 30

    fun isActiveDaysExceeded(context: Context?): Boolean {
        if (context == null) return false
        PrefsHelper.init(context)
        // A count of exactly 30 still returns false.
        return PrefsHelper.getPreferences().getInt(ACTIVE_DAYS_KEY, 0) > MAX_ACTIVE_DAYS
    }

    fun recordRequest(context: Context?) {
        if (context == null) return
        PrefsHelper.init(context)
        val lastTime = PrefsHelper.getPreferences().getLong(REQUEST_TIMES_KEY, 0L)
        val intervalDays = daysBetween(lastTime, Date().time)
        // Zero means the last record fell on today, so repeat calls on one day count once.
        if (intervalDays != 0) {
            PrefsHelper.init(context)
            // With no stored count the default is 30, so the first recorded day gives 31.
            var activeDays = PrefsHelper.getPreferences().getInt(ACTIVE_DAYS_KEY, MAX_ACTIVE_DAYS)
            activeDays++
            PrefsHelper.put(context, ACTIVE_DAYS_KEY, activeDays)
            PrefsHelper.put(context, REQUEST_TIMES_KEY, Date().time)
        }
    }

    fun reset(context: Context?) {
        if (context == null) return
        PrefsHelper.put(context, ACTIVE_DAYS_KEY, 0)
        PrefsHelper.put(context, REQUEST_TIMES_KEY, Date().time)
    }

    // Number of calendar days between the two timestamps, counting leap years.
    private fun daysBetween(
        lastTime: Long,
        nowTime: Long
    ): Int {
        val calLast = Calendar.getInstance()
        calLast.time = Date(lastTime)
        val calNow = Calendar.getInstance()
        calNow.time = Date(nowTime)
        val dayLast = calLast[Calendar.DAY_OF_YEAR]
        val dayNow = calNow[Calendar.DAY_OF_YEAR]
        val yearLast = calLast[Calendar.YEAR]
        val yearNow = calNow[Calendar.YEAR]
        if (yearLast == yearNow) {
            return dayNow - dayLast
        }
        var intervalDays = 0
        var yearTemp = yearLast
        while (yearTemp < yearNow) {
            // Day 365 of 2023 to day 1 of 2024 gives 365 + (1 - 365) = 1.
            intervalDays += if (yearTemp % 4 == 0 && yearTemp % 100 != 0 || yearTemp % 400 == 0) 366 else 365
            yearTemp++
        }
        return intervalDays + (dayNow - dayLast)
    }
}
