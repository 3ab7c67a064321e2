/*
 * Bridges a push SDK to Flutter over a method channel and an event channel. The static init sets
 * up the SDK from the Application and installs a listener that stores the registration id and the
 * extras of an opened notification through PrefsHelper. registerWith wires one plugin instance to
 * both channels and initializes PrefsHelper and NotificationUtils with the activity.
 * Opened-notification extras are both cached and sent to the shared eventSink on the main thread,
 * so Dart can receive them live or read them later with getPushCache. Other calls bind or unbind
 * an alias, report the registration id and check or request the notification permission, with
 * replies posted to the UI thread.
 */
package com.galnerel.flutter2345_push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galdetix.epermission.EPermission
import com.galdetix.epermission.callback.PermissionExecutor
import com.galdetix.push.common.client.PushClientType
import com.galdetix.push.common.entity.MCmdMessage
import com.galdetix.push.common.entity.MCustomMessage
import com.galdetix.push.common.entity.MNotificationMessage
import com.galdetix.push.common.entity.MPushMessage
import com.galdetix.push.common.interfaces.IPushMessageListener
import com.galdetix.push.common.sdk.PushSdk
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import me.leolin.shortcutbadger.ShortcutBadger

/** Flutter2345PushPlugin */
class PushPlugin(private val mActivity: Activity) : EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    
    /**
     * Set only by a successful bindAlias and read by unbindAlias; it lives in this instance's
     * memory, so a new plugin instance starts with null and unbindAlias then answers false.
     */
    var alias: String? = null // 用于推送别名

    companion object {
        //与 dart 通信所用频道名
        private const val EVENT_CHANNEL_NAME = "flutter2345_push_event"
        private const val CHANNEL_NAME = "flutter2345_push"

        /**
         * Kept in the companion so the static SDK listener in init can reach it; it is non-null
         * only between onListen and onCancel, and extras arriving while it is null are kept only
         * in the preference cache.
         */
        var eventSink: EventChannel.EventSink? = null

        //用于保存点击推送的通知数据到缓存
        const val PUSH_MESSAGE_KEY = "push_message"
        /**
         * The SDK listener writes these keys and the method handlers read or clear them.
         */
        const val REGISTER_ID_KEY = "push_register_id"

        const val LOG_TAG = "Flutter2345PushPlugin"

        //sdk 定义别名事件执行标识
        const val QUERY_ALIAS_SEQUENCE = 0x1000
        /**
         * Passed to the SDK with alias requests and compared again in onAliasOperatorResult to
         * tell which request a result belongs to.
         */
        const val SET_ALIAS_SEQUENCE = 0x1002
        const val DELETE_ALIAS_SEQUENCE = 0x1003

        const val NOTIFICATION_DIALOG_TAG = "NotificationDialog"

        //点击通知后在主线程执行的回调
        @JvmField
        var messageCallback : Runnable? = null

        /**
         * 初始化 sdk ，在 Application 中处理
         */
        @JvmStatic
        fun init(mApplication: Application, passId: String) {
            // The listener installed here is the only code that stores a registration id or
            // notification extras, so without this call getRegisterId and getPushCache find
            // nothing stored.
            PushSdk.getInstance().init(mApplication)
            PushSdk.getInstance().setPassId(passId)
            PushSdk.getInstance().setDebug(false)
            PushSdk.getInstance().setMessageListener(object : IPushMessageListener {
                override fun onConnected(context: Context?, isConnected: Boolean, pushClientType: PushClientType?) {
                }

                override fun onRegister(context: Context?, registrationId: String?, pushClientType: PushClientType?) {
                    // A null id is ignored, so any previously stored id is kept.
                    if (registrationId != null) {
                        PrefsHelper.put(mApplication, REGISTER_ID_KEY, registrationId)
                    }
                }

                override fun onMessage(context: Context?, customMessage: MCustomMessage?, pushClientType: PushClientType?) {
                }

                override fun onNotifyMessageArrived(context: Context?, message: MNotificationMessage?, pushClientType: PushClientType?) {
                }

                override fun onNotifyMessageOpened(context: Context?, message: MNotificationMessage?, pushClientType: PushClientType?) {
                    // Opens without a context or message are dropped, leaving the cached extras
                    // untouched.
                    if (context == null || message == null) {
                        return
                    }
                    try {
                        //取出推送携带的额外参数再转递给 flutter
                        val notificationExtras = message.notificationExtras
                        // Cached before posting so the extras are still available through
                        // getPushCache when no Dart listener is attached.
                        PrefsHelper.put(mApplication, PUSH_MESSAGE_KEY, notificationExtras)
                        // Posting to the main looper keeps the event sink and the callback on the
                        // main thread and runs them in order, event first.
                        Handler(Looper.getMainLooper()).post(Runnable {
                            eventSink?.success(notificationExtras)
                            // Runs after the event is sent, whether or not a sink is attached.
                            messageCallback?.run()
                        })
                    } catch (e: Exception) {
                        // Any exception while reading extras or posting is only printed, so the
                        // SDK callback does not throw.
                        e.printStackTrace()
                    }
                }

                override fun onNotifyMessageDismiss(context: Context?, message: MNotificationMessage?, pushClientType: PushClientType?) {
                }

                override fun onCommandResult(context: Context?, cmdMessage: MCmdMessage?, pushClientType: PushClientType?) {
                }

                override fun onFeedbackOperatorResult(context: Context?, customMessage: MPushMessage?, pushClientType: PushClientType?) {
                }

                // Results are only logged, not forwarded to Dart; bindAlias and unbindAlias
                // already answered when the request was sent.
                override fun onAliasOperatorResult(context: Context?, mPushMessage: MPushMessage?, pushClientType: PushClientType?) {
                    if (mPushMessage != null) {
                        if (mPushMessage.getSequence() == QUERY_ALIAS_SEQUENCE) {
                            Log.d(LOG_TAG, "获取别名回调")
                        } else if (mPushMessage.getSequence() == SET_ALIAS_SEQUENCE) {
                            Log.d(LOG_TAG, "设置别名回调")
                        } else if (mPushMessage.getSequence() == DELETE_ALIAS_SEQUENCE) {
                            Log.d(LOG_TAG, "删除别名回调")
                        }
                    }
                }

                override fun onTagOperatorResult(context: Context?, mPushMessage: MPushMessage?, pushClientType: PushClientType?) {
                }

                override fun onCheckTagOperatorResult(context: Context?, mPushMessage: MPushMessage?, pushClientType: PushClientType?) {
                }
            })
        }

        /** Plugin registration.  */
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), CHANNEL_NAME) //创建方法通道
            val eventChannel = EventChannel(registrar.messenger(), EVENT_CHANNEL_NAME) // 创建事件通道
            // One instance handles both channels and is tied to the registrar's activity, which
            // the handlers use for context, the UI thread and dialogs.
            val plugin = PushPlugin(registrar.activity())
            channel.setMethodCallHandler(plugin)
            eventChannel.setStreamHandler(plugin)
            PrefsHelper.init(registrar.activity())
            NotificationUtils.init(registrar.activity())
        }

    }

    // 事件通道创建回调
    override fun onListen(arguments: Any?, event: EventChannel.EventSink) {
        // Replaces any earlier sink in the companion, so only the latest listener receives
        // opened-notification extras.
        eventSink = event
    }


    // 事件通道取消回调
    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * flutter 的消息回调
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Dispatches on the method name sent from Dart; any other name gets notImplemented, which
        // makes the Dart call fail with a MissingPluginException.
        when (call.method) {
            "getPushCache" -> { // 获取通知栏推送缓存
                getPushCache(result)
            }
            "bindPushAlias" -> { // 绑定推送别名
                bindAlias(call, result)
            }
            "unBindPushAlias" -> {
                unbindAlias(call, result)
            }
            "clearPushCache" -> {
                clearPushCache(result)
            }
            "getRegisterId" -> { // 向 flutter 发送注册 id
                sendRegisterId(result)
            }
            "checkNotification" ->{
                checkNotification(result)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 发送注册 id
     */
    private fun sendRegisterId(result: MethodChannel.Result) {
        // Reads with the application context; when no id has been stored yet, the default empty
        // string is sent.
        PrefsHelper.attachContext(mActivity.application)
        val preferences = PrefsHelper.getPreferences()
        val registerId = preferences.getString(REGISTER_ID_KEY, "") as String
        if (registerId != null) {
            mActivity.runOnUiThread {
                result.success(registerId)
            }
        }
    }

    /**
     * 检查通知权限是否开启
     */
    private fun checkNotification(result: MethodChannel.Result) {
        // Three outcomes: true at once if already granted, a prompt dialog if NotificationUtils
        // allows one, otherwise false without asking.
        val permissionNotification = EPermission.notification(mActivity)
        if (permissionNotification.isGranted()) {
            // recordCheck runs on the granted and dialog branches but not on the final false
            // branch.
            NotificationUtils.recordCheck(mActivity)
            replyBoolean(result,true)
        }else if (NotificationUtils.canShowDialog(mActivity)){
            NotificationUtils.recordCheck(mActivity)
            val notificationDialog = NotificationDialog()
            // Requires the host activity to be a FragmentActivity, because the dialog is shown
            // through its support fragment manager.
            notificationDialog.show((mActivity as FragmentActivity).supportFragmentManager, NOTIFICATION_DIALOG_TAG)
            // Closing or declining answers false, while confirming dismisses the dialog and leaves
            // the answer to the permission request.
            notificationDialog.setOnConfirmClickListener(object : NotificationDialog.OnNotificationClickListener{
                override fun onCloseClick(view: View) {
                    if (notificationDialog.isShowing()){
                        notificationDialog.dismiss()
                    }
                    replyBoolean(result,false)
                }

                override fun onNegativeClick(v: View) {
                    if (notificationDialog.isShowing()){
                        notificationDialog.dismiss()
                    }
                    replyBoolean(result,false)
                }

                override fun onPositiveClick(v: View) {
                    if (notificationDialog.isShowing()){
                        notificationDialog.dismiss()
                    }
                    permissionNotification.request(object : com.galdetix.epermission.callback.PermissionRequestCallback{
                        // Dart gets false when the permission can only be granted through
                        // settings.
                        override fun onSettingsRequired(context: Context?, executor: PermissionExecutor?): Boolean {
                            replyBoolean(result,false)
                            return false
                        }

                        override fun onDenied() {
                        }

                        override fun onGranted() {
                            replyBoolean(result,true)
                        }
                    })
                }
            })
        }else{
            replyBoolean(result,false)
        }
    }

    /**
     * Posts the reply to the UI thread, as a Flutter result is answered on the platform thread and
     * the dialog and permission callbacks here reply through it.
     */
    private fun replyBoolean(result: MethodChannel.Result, b: Boolean) {
        mActivity.runOnUiThread {
            result.success(b)
        }
    }

    /**
     * 清除通知栏缓存
     */
    private fun clearPushCache(result: MethodChannel.Result) {
        // Storing an empty string makes a later getPushCache return an empty string instead of the
        // old extras.
        PrefsHelper.put(mActivity, PUSH_MESSAGE_KEY, "")
        //清除桌面角标
        try {
            // Badge clearing is wrapped so a failure in either call still lets the reply of true
            // be sent.
            ShortcutBadger.removeCount(mActivity)
            HuaweiBadgeUtil.updateBadgeNumber(mActivity,0)
        }catch (e:Exception){
            e.printStackTrace()
        }
        mActivity.runOnUiThread {
            result.success(true)
        }
    }


    /**
     * 获取通知栏消息缓存
     */
    private fun getPushCache(result: MethodChannel.Result) {
        try {
            //返回当前缓存内容
            PrefsHelper.attachContext(mActivity)
            // An absent key yields the empty string, the same value clearPushCache writes, so Dart
            // sees an empty string both when nothing arrived and after clearing.
            val preferences = PrefsHelper.getPreferences()
            val cache = preferences.getString(PUSH_MESSAGE_KEY, "") as String
            mActivity.runOnUiThread {
                result.success(cache)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 绑定别名
     */
    private fun bindAlias(call: MethodCall, result: MethodChannel.Result) {
        // The check, the SDK call and the reply all run in one block posted to the UI thread.
        mActivity.runOnUiThread {
            if (call.arguments is String) {
                // The alias is kept for unbinding only after the empty check passes, so an empty
                // argument leaves the previously bound alias in place.
                val newAlias = call.arguments as String
                if (TextUtils.isEmpty(newAlias)) {
                    result.error("bindPushAlias fail", "alias is empty", null)
                    return@runOnUiThread
                }
                alias = newAlias
                // The sequence lets onAliasOperatorResult log this as a set request; true is
                // returned right after sending, before the SDK reports a result.
                PushSdk.getInstance().getPushApi().setAlias(mActivity, SET_ALIAS_SEQUENCE, alias)
                result.success(true)
            } else {
                // Non-string arguments, including null, are rejected without touching the stored
                // alias.
                result.error("bindPushAlias fail", "alias is incorrect", null)
            }
        }
    }

    /**
     * 解绑别名
     */
    private fun unbindAlias(call: MethodCall, result: MethodChannel.Result) {
        mActivity.runOnUiThread {
            // Only an alias bound through this instance can be removed; without one the call
            // answers false and makes no SDK request.
            if (!TextUtils.isEmpty(alias)) {
                PushSdk.getInstance().getPushApi().deleteAlias(mActivity, alias, DELETE_ALIAS_SEQUENCE)
                result.success(true)
            } else {
                result.success(false)
            }
        }
    }
}
