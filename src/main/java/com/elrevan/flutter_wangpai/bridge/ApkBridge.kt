/*
 * Exposes native functions to Flutter over a method channel: opening the dialer with a number,
 * starting an APK update check, and reading the APK channel. An update check stores the caller's
 * MethodChannel.Result before starting, and the outcome is later delivered by sendResult to that
 * stored result and to the event sink set through onListen. Both are kept in companion state
 * shared by every instance, as is the bridge name, so setBridgeName changes what getBridgeName
 * returns for all instances.
 */
package com.elrevan.flutter_wangpai.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.leon.channel.helper.ChannelReaderUtil
import com.jaltetor.upgradecore.manager.UpgradeManager
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ApkBridge(activity: Activity) : BaseBridge(activity) {

    companion object {
        private var BRIDGE_NAME = "shouji2345.wangpai/ApkBridge"
        private var checkUpdateEvent: EventChannel.EventSink? = null
        /**
         * Holds only the most recent checkUpdate caller; a second checkUpdate replaces it before
         * the first is answered.
         */
        private var checkUpdateResult: MethodChannel.Result? = null

        const val CHECK_UPDATE_SUCCESS_CODE = 1 // 检测更新：存在新版本
        const val CHECK_UPDATE_FAIL_CODE = -1 // 检测更新：不存在新版本 或 错误

        fun getBridgeName2(): String{
            return BRIDGE_NAME
        }

        /**
         * Sends the same code to the pending method result and to the event stream, skipping
         * whichever is null; neither reference is cleared here.
         */
        fun sendResult(code: Int){
            getCheckUpdateResult()?.success(code)
            getCheckUpdateEvent()?.success(code)
        }

        fun setCheckUpdateResult(result: MethodChannel.Result?){
            checkUpdateResult = result
        }

        fun getCheckUpdateResult(): MethodChannel.Result?{
            return checkUpdateResult
        }

        fun setCheckUpdateEvent(sink: EventChannel.EventSink?){
            checkUpdateEvent = sink
        }

        fun getCheckUpdateEvent(): EventChannel.EventSink?{
            return checkUpdateEvent
        }

        fun setBridgeName(name: String){
            BRIDGE_NAME = name
        }
    }

    internal fun getBridgeNameAppRelease(): String{
        return BRIDGE_NAME
    }

    override fun getBridgeName(): String {
        return getBridgeNameAppRelease()
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        when (methodCall.method) {
            "startDialPage" -> { // 跳转到拨号界面
                startDialPage(result, methodCall.argument("phoneNum"))
            }
            "checkUpdate" -> { // 检测apk更新
                // A missing or non-Boolean userActive argument is treated as false, meaning a
                // quiet check.
                checkUpdate(result, methodCall.argument<Any>("userActive") as? Boolean ?: false)
            }
            "getChannel" -> { // 获取apk渠道号
                // Replies with null when reading the channel fails, or "test" when it comes back
                // empty.
                result.success(getChannel(activity))
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    //跳转到拨号页面
    private fun startDialPage(result: MethodChannel.Result, phoneNum: String?) {
        // Replies false without opening anything when the number is null or empty, or when canDial
        // reports that dialing is unavailable.
        if (phoneNum.isNullOrEmpty() || !com.light2345.commonlib.phone.PhoneUtils.canDial(activity)) {
            result.success(false)
            return
        }
        val intent = Intent().apply {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            action = Intent.ACTION_DIAL
            //数据
            data = Uri.parse("tel:$phoneNum")
            if (activity !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
        activity.startActivity(intent)
        result.success(true)
    }

    //获取Channel渠道号
    fun getChannel(context: Context?): String? {
        val channel: String?
        if (context == null) {
            return null
        }
        try {
            channel = ChannelReaderUtil.getChannel(context)
            // TextUtils.isEmpty is true for both null and "", so a missing channel falls back to
            // "test".
            if (TextUtils.isEmpty(channel)) {
                return "test"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return channel
    }

    //检测apk更新：userActive false 安静查询apk更新 true 主动查询apk更新
    private fun checkUpdate(result: MethodChannel.Result, userActive: Boolean) {
        // Must be stored before the check starts, so that a later sendResult can answer this call.
        setCheckUpdateResult(result)
        // Nothing is replied here; Flutter gets its answer only when sendResult is later called
        // with one of the two codes.
        UpgradeManager.checkUpdate(activity, userActive, CheckUpdateCallback(), null)
    }

    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
        // Writes the same companion field that setCheckUpdateEvent uses, so sendResult reaches
        // this sink until onCancel clears it.
        checkUpdateEvent = eventSink
    }

    override fun onCancel(arguments: Any?) {
        checkUpdateEvent = null
    }
}
