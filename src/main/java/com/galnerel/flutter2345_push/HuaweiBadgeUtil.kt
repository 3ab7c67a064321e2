/*
 * Sets the launcher badge count for the host app. It first rejects a null context or a negative
 * count, then checks the device manufacturer string. On a match it resets the JPush badge to zero
 * and asks the launcher's badge content provider to show the new count for the fixed host package
 * and activity.
 */
package com.galnerel.flutter2345_push

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import cn.jpush.android.api.JPushInterface

// 华为角标管理器功能
object HuaweiBadgeUtil {

    // 常量定义
    private const val MANUFACTURER_HUAWEI = "HUAWEI"
    private const val BADGE_URI = "content://com.huawei.android.launcher.settings/badge/"
    private const val METHOD_CHANGE_BADGE = "change_badge"
    private const val KEY_PACKAGE = "package"
    private const val KEY_CLASS = "class"
    private const val KEY_BADGE_NUMBER = "badgenumber"

    // 宿主应用的包名和主活动类的名称
    private const val HOST_PACKAGE_NAME = "com.wpmobile2345"
    private const val MAIN_ACTIVITY_NAME = "com.wpmobile2345.MainActivity"

    /**
     * 安全地设置华为设备的应用角标数字。
     * @param context 应用的上下文环境。
     * @param badgeNumber 角标数字。
     */
    fun updateBadgeNumber(context: Context?, badgeNumber: Int) {
        // 检查输入的有效性
        if (context == null || badgeNumber < 0) {
            // Zero passes this check, so a count of 0 clears the badge on matching devices.
            return
        }

        try {
            // 检查是否为华为设备
            if (Build.MANUFACTURER.contains(MANUFACTURER_HUAWEI, ignoreCase = false)) {
                // 先通过 JPush 将角标清零
                JPushInterface.setBadgeNumber(context, 0)
                // 设置华为角标
                val extra = Bundle().apply {
                    putString(KEY_PACKAGE, HOST_PACKAGE_NAME)
                    putString(KEY_CLASS, MAIN_ACTIVITY_NAME)
                    putInt(KEY_BADGE_NUMBER, badgeNumber)
                }
                // This call sits inside the try block, so a missing provider or a refused call
                // only prints a stack trace and never reaches the caller.
                context.contentResolver.call(Uri.parse(BADGE_URI), METHOD_CHANGE_BADGE, null, extra)
            }
        } catch (e: Exception) {
            // 在发生异常时打印错误信息
            e.printStackTrace()
        }
    }
}
