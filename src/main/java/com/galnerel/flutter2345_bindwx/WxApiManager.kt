/*
 * Holds one process-wide WeChat API handle and sends requests through it. register creates the
 * handle once, registers the app id, and listens for the SDK refresh broadcast to register the id
 * again; unregister removes the receiver and drops the handle. Both send methods build a request
 * and return BindwxPlugin codes. They return ERR_NOT_INSTALLED, or RESULT_SUCCESS when sendReq
 * returns true, and otherwise RESULT_FAILURE, which covers the case where register never ran.
 */
package com.galnerel.flutter2345_bindwx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxApiManager {

    companion object {

        private const val SCOPE = "snsapi_userinfo"
        var api: IWXAPI? = null
        private var receiver: BroadcastReceiver? = null  // 接收微信广播
        private var registered = false //是否已经注册过广播
        /**
         * Only a call made while api is null does anything. A later call with another appId is
         * ignored until unregister clears api. The receiver keeps the appId from the call that
         * created it.
         */
        fun register(context: Context, appId: String) {
            print("register appId:$appId")
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            if (api == null) {
                print("WXRegister innner")
                api = WXAPIFactory.createWXAPI(context, appId, true)
                api?.registerApp(appId)
                receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        api?.registerApp(appId)
                    }
                }
                // 监听App是否注册到微信
                if (!registered) {// 避免重复注册
                    context.registerReceiver(
                        receiver,
                        IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP)
                    ) // 监听App是否注册到微信
                    registered = true
                }
            }
        }

        /**
         * Does nothing unless the receiver was registered. An exception from unregisterReceiver is
         * printed and not thrown.
         */
        fun unregister(context: Context) {
            try {
                if (registered) {
                    if (receiver != null) {
                        context.unregisterReceiver(receiver)
                    }
                    api = null
                    receiver = null
                }
            } catch (e: java.lang.Exception) {
                println(e.message)
            }
        }

        fun sendAuthRequest(context: Context): Int {
            Log.d("WxUtils", "打开小程序3")
            // The install check runs only when api exists. With a null api, the send below yields
            // RESULT_FAILURE, not ERR_NOT_INSTALLED.
            if (api != null && !api!!.isWXAppInstalled) {
                Log.d("WxUtils", "您还未安装微信客户端")
                return BindwxPlugin.ERR_NOT_INSTALLED
            }
            val req = SendAuth.Req()
            req.scope = SCOPE
            return if (api?.sendReq(req) == true) BindwxPlugin.RESULT_SUCCESS else BindwxPlugin.RESULT_FAILURE
        }

        fun launchMiniProgram(
            context: Context,
            args: HashMap<*, *>
        ): Int {
            if (api != null && !api!!.isWXAppInstalled) {
                Log.d("WxUtils", "您还未安装微信客户端")
                return BindwxPlugin.ERR_NOT_INSTALLED
            }

            Log.d("WxUtils", "打开小程序")
            val req = WXLaunchMiniProgram.Req()
            // userName and path are required: a missing or non-String value throws at the cast,
            // and the exception propagates out of launchMiniProgram.
            req.userName = args["userName"] as String // 填小程序原始id
            req.path = args["path"] as String            //拉起小程序页面的可带参路径
            // A value that is not an Int 1 or 2, including a missing key or a string such as "2",
            // maps to 0. For example, 2 gives 2 and 5 gives 0.
            val miniProgramType = args["miniProgramType"] ?: 0
            req.miniprogramType =
                if (miniProgramType == 1) 1 else
                    if (miniProgramType == 2) 2 else
                        0// 可选打开 开发版，体验版和正式版
            return if (api?.sendReq(req) == true) BindwxPlugin.RESULT_SUCCESS else BindwxPlugin.RESULT_FAILURE
        }
    }
}
