/*
 * Hosts the Flutter UI and ties it to the native login and preference code. configureFlutterEngine
 * marks the process active, registers the generated plugins, the bridge channels and
 * SdkInitPlugin, then runs the cookie-version check. Each onResume compares the stored cookie date
 * with today's date and the session to decide whether to log in again, and asks for account
 * binding while a PwdResetActivity is on the stack without a user id. onDestroy clears the active
 * flag, and the permission callback shows a toast on any denial.
 */
package com.elrevan.flutter_wangpai

import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.light2345.commonlib.util.ToastUtils
import com.elrevan.flutter_wangpai.preference.PreferenceStores
import com.elrevan.flutter_wangpai.bridge.BridgeChannels
import com.elrevan.flutter_wangpai.bridge.SdkInitPlugin
import com.elrevan.flutter_wangpai.utils.ActivityStackManager
import com.elrevan.flutter_wangpai.login.LoginCallbackImpl
import com.elrevan.flutter_wangpai.login.UserCenterManager
import com.elrevan.flutter_wangpai.util.AppUtils
import com.zendevan.test.PwdResetActivity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.Date

class MainActivity : FlutterActivity() {

    companion object {
        //APP进程状态 true or false
        @JvmField
        var isActive = false
    }

    private fun updateCookieVersion() {
        try {
            val preferences = PreferenceStores.get(applicationContext, "update_cookie_file")
            // When the stored "is_update" marker differs from 494, "appversion" is saved first and
            // the marker second, so if saveValue throws the marker stays unchanged and the next
            // engine setup tries again.
            if (preferences.getInt("is_update", 0) != 494) {
                LoginCallbackImpl.saveValue("appversion", 494.toString())
                preferences.edit().putInt("is_update", 494).apply()
            }
        } catch (exception: Exception) {
            // Failures are only printed, so engine setup still finishes.
            exception.printStackTrace()
        }
    }

    /**
     * 销毁时记录当前进程为不活跃状态
     */
    override fun onDestroy() {
        try {
            // super.onDestroy is guarded so that a throw from it cannot skip resetting isActive.
            super.onDestroy()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        isActive = false
    }

    /**
     * 恢复时检查用户登录状态
     */
    override fun onResume() {
        super.onResume()

        Log.d("WMWebViewFlutter", "onResume:" + UserCenterManager.getUserId())

        //判断用户cookie是否到期
        val prefs = PreferenceStores.getDefault(AppContext.context)
        val cookieDate = prefs.getString("is_update_cookie", "")
        val time = AppUtils.formatDate(Date())

        // A null stored date is compared as an empty string; any mismatch with today's formatted
        // date forces login, and even on a match a login still happens when the session is empty.
        if ((cookieDate ?: "") != time) {
            UserCenterManager.login(this)
        } else {
            if (TextUtils.isEmpty(UserCenterManager.getSession())) {
                UserCenterManager.login(this)
            }
        }

        //页面栈里有PwdResetActivity时去处理
        val activities = ActivityStackManager.getInstance().activities
        // bindAccount runs once for each PwdResetActivity found on the stack while the user id is
        // empty, so two such activities give two calls.
        for (activity in activities) {
            if (activity is PwdResetActivity) {
                if (TextUtils.isEmpty(UserCenterManager.getUserId())) {
                    UserCenterManager.bindAccount(this)
                }
            }
        }
    }

    /**
     * 记录当前APP进程为活跃状态
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        isActive = true
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        BridgeChannels.setupChannels(this, flutterEngine)
        flutterEngine.plugins.add(SdkInitPlugin())
        updateCookieVersion()
    }

    /**
     * 处理相机/存储权限请求结果，有权限被拒绝时弹出提示
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 is handled; other codes go to the superclass alone.
        if (requestCode == 1) {
            var isAllow = true
            // A single non-granted entry is enough to show the toast; an empty grantResults array
            // leaves isAllow true, so no toast appears.
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllow = false;
                    break
                }
            }
            //弹窗提示权限获取失败
            if (!isAllow) {
                ToastUtils.show(this, "请开启相机或者存储权限")
            }
        }
    }
}
