/*
 * Bridges the "flutter2345_statistics" method channel to the WlbStatistic, Umeng (UMConfigure,
 * MobclickAgent) and CrashReport analytics libraries. registerWith installs a handler that keeps
 * the registrar and stores the application context in the companion, where getUid reads it.
 * onMethodCall dispatches on the method name and returns notImplemented for unknown names. Every
 * handler but getUID replies success(true); getUID replies with the uid string.
 */
package com.galnerel.flutter2345_statistics

import android.content.Context
import com.elrevan.flutter_wangpai.utils.StatisticUtil
import com.statistic2345.WlbInfoUtils
import com.statistic2345.WlbStatistic
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import kotlin.jvm.JvmStatic

class StatisticsPlugin(val registrar: Registrar) : MethodCallHandler {

    companion object {

        /**
         * appContext is null until registerWith runs, and it is shared by every instance because
         * it lives in the companion.
         */
        var appContext: Context? = null

        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "flutter2345_statistics")
            channel.setMethodCallHandler(StatisticsPlugin(registrar))
            appContext = registrar.context().applicationContext
        }
    }


    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getUID" -> getUid(result)
            "init" -> init(call, result)
            "onEvent" -> sendEvent(call, result)
            "setPassId" -> setPassId(call, result)
            "onPageStart" -> onPageStart(call, result)
            "onPageEnd" -> onPageEnd(call, result)
            "onError" -> reportError(call, result)
            else -> result.notImplemented()
        }
    }

    //获取uid
    private fun getUid(result: Result) {
        // The uid is read with the stored application context and an empty string as the second
        // argument.
        result.success(WlbInfoUtils.getWlbUid(appContext, ""))
    }

    //设置passId
    private fun setPassId(call: MethodCall, result: Result) {
        // A missing "passId" argument arrives as null and is passed on unchanged.
        val uid = call.argument<String>("passId")
        val wlbStatistic = WlbStatistic.getAppClient(registrar.context())
        wlbStatistic.setPassId(uid)
        result.success(true)
    }

    //初始化
    private fun init(call: MethodCall, result: Result) {
        val channel = call.argument<String>("channel")
        // debug defaults to false and switches both Umeng logging and the CrashReport debug mode;
        // umengKey defaults to an empty string, while channel and buglyKey can stay null.
        val debug = call.argument<Boolean>("debug") ?: false
        val umengKey = call.argument<String>("umengKey") ?: ""
        UMConfigure.setLogEnabled(debug)
        UMConfigure.init(registrar.context(), umengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null)
        val buglyKey = call.argument<String>("buglyKey")
        CrashReport.initCrashReport(registrar.context(), buglyKey, debug)
        result.success(true)
    }

    /**
     * The call has two forms: a plain String argument is sent as the event id to both WlbStatistic
     * and MobclickAgent, and a map is split into named fields.
     */
    private fun sendEvent(call: MethodCall, result: Result) {
        val args = call.arguments
        if (args is String) {
            val wlbStatistic = WlbStatistic.getAppClient(registrar.context())
            wlbStatistic.onEvent(args)
            MobclickAgent.onEvent(registrar.context(), args)
        } else {
            // Each missing field becomes "", so neither the builder nor the joined string receives
            // null.
            val actionId: String = call.argument<String>("actionId") ?: ""
            val pageName: String = call.argument<String>("pageName") ?: ""
            val pos: String = call.argument<String>("position") ?: ""
            val type: String = call.argument<String>("type") ?: ""
            val picId: String = call.argument<String>("picId") ?: ""
            val column1: String = call.argument<String>("column1") ?: ""
            // The Umeng event is the six fields joined with "#"; for example, actionId "click" and
            // pageName "home" with nothing else give "click#home####".
            val uMengEvent = actionId + "#" + pageName + "#" + pos + "#" + type + "#" + picId + "#" + column1

            val wlbStatistic = WlbStatistic.getAppClient(registrar.context())
            // WlbStatistic receives the fields separately through its builder, and send()
            // dispatches the event.
            wlbStatistic.newPropEvent(actionId)
                    .pageName(pageName)
                    .position(pos)
                    .type(type)
                    .picId(picId)
                    .column1(column1)
                    .send()

            MobclickAgent.onEvent(registrar.context(), uMengEvent)
        }
        result.success(true)
    }

    //上报flutter错误日志
    private fun reportError(call: MethodCall, result: Result) {
        // The Dart "message" and "detail" go to CrashReport under the fixed name "Flutter
        // Exception", with an empty extra map.
        CrashReport.postException(8, "Flutter Exception", call.argument<String>("message"),
                call.argument<String>("detail"), HashMap())
        result.success(true)
    }

    private fun onPageStart(call: MethodCall, result: Result) {
        // Page timing is delegated to StatisticUtil together with the WlbStatistic client;
        // pageName may be null.
        StatisticUtil.onPageStart(registrar.context(), call.argument<String>("pageName"), WlbStatistic.getAppClient(registrar.context()))
        result.success(true)
    }

    private fun onPageEnd(call: MethodCall, result: Result) {
        StatisticUtil.onPageEnd(registrar.context(), call.argument<String>("pageName"), WlbStatistic.getAppClient(registrar.context()))
        result.success(true)
    }
}
