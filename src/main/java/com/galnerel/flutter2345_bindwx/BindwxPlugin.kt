/*
 * Connects the Flutter channel "flutter2345_bindwx" to the WeChat calls in WxApiManager. A call
 * that needs a later reply stores its Result in the shared static pendingResult. When
 * onAuthResponse is given an SDK response, it posts a runnable on the main looper that answers
 * that Result and clears it. Only one call can wait at a time, so a new WXAuthor or mini-program
 * call replaces any Result still stored. Without a prior WXRegister the api handle is null, every
 * send reports failure, and the caller gets ERR_GENERIC.
 */
package com.galnerel.flutter2345_bindwx

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/** BindwxPlugin */
class BindwxPlugin(private val activity: Activity) : MethodChannel.MethodCallHandler {

    companion object {
        private const val TAG = "Flutter2345BindwxPlugin"
        const val RESULT_FAILURE = 0
        const val RESULT_SUCCESS = 1
        private const val ERR_GENERIC = -1
        private const val ERR_PARAMS = -2
        private const val ERR_CANCELLED = -3
        const val ERR_NOT_INSTALLED = -6
        /**
         * Shared by all instances. Each runnable answers it at most once and then sets it to null,
         * so a response that arrives with nothing pending is dropped.
         */
        var pendingResult: MethodChannel.Result? = null

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "flutter2345_bindwx")
            val instance = BindwxPlugin(registrar.activity())
            channel.setMethodCallHandler(instance)
        }

        /**
         * ERR_OK with type COMMAND_SENDAUTH replies with the auth code string. ERR_OK with any
         * other type replies ERR_CANCELLED (-3). Any other errCode is sent back as it is. A null
         * resp has a null errCode, which is not ERR_OK, so the reply is null.
         */
        fun onAuthResponse(resp: BaseResp?) {
            val errCode = resp?.errCode
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                if (resp!!.type == ConstantsAPI.COMMAND_SENDAUTH) {
                    //登陆
                    Log.d(TAG, "微信登录操作.....")
                    // The cast holds because the type was checked as COMMAND_SENDAUTH just above.
                    var code = (resp as SendAuth.Resp).code
                    Log.d(TAG, "code:------>$code")
                    // Replies go through the main looper, which the Flutter Result needs, whatever
                    // thread calls onAuthResponse.
                    Handler(Looper.getMainLooper()).post(CodeResultRunnable(code))
                } else  {
                    Handler(Looper.getMainLooper()).post(FailureRunnable)
                }
            } else {
                Handler(Looper.getMainLooper()).post(ErrorResultRunnable(resp))
            }
        }

        private class CodeResultRunnable(val code: String?) : Runnable {
            override fun run() {
                pendingResult?.success(code)
                pendingResult = null
            }
        }

        private class ErrorResultRunnable(private val resp: BaseResp?) : Runnable {
            override fun run() {
                pendingResult?.success(resp?.errCode)
                pendingResult = null
            }
        }

        private object FailureRunnable : Runnable {
            override fun run() {
                pendingResult?.success(ERR_CANCELLED)
                pendingResult = null
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "WXAuthor") {
            // Stored before sending, because the reply comes later through onAuthResponse. The
            // not-installed and failed-to-send cases are answered here; any other return leaves
            // the call waiting.
            pendingResult = result
            val sendResult = WxApiManager.sendAuthRequest(activity)
            if (sendResult == ERR_NOT_INSTALLED) {
                pendingResult?.success(ERR_NOT_INSTALLED)
                pendingResult = null
            } else if (sendResult == RESULT_FAILURE) {
                pendingResult?.success(ERR_GENERIC)
                pendingResult = null
            }
        } else if (call.method == "WXRegister") {
            // The call is answered true only when the argument is a String app id; any other
            // argument leaves the Result unanswered.
            print("WXRegister")
            if (call.arguments != null && call.arguments is String) {
                val appId = call.arguments as String
                WxApiManager.register(activity, appId)
                activity.runOnUiThread(SuccessRunnable(result))
            }
        } else if (call.method == "WXlaunchMiniProgram") {
            if (call.arguments != null && call.arguments is HashMap<*, *>) {
                print("WXlaunchMiniProgram")
                // This follows the same order as WXAuthor: the Result is stored before sending and
                // answered here only for not-installed or failed sends. An argument that is not a
                // HashMap leaves the call unanswered.
                pendingResult = result
                val args = call.arguments as HashMap<*, *>
                val sendResult = WxApiManager.launchMiniProgram(activity, args)
                if (sendResult == ERR_NOT_INSTALLED) {
                    pendingResult?.success(ERR_NOT_INSTALLED)
                    pendingResult = null
                } else if (sendResult == RESULT_FAILURE) {
                    pendingResult?.success(ERR_GENERIC)
                    pendingResult = null
                }
            }
        }
        else {
            // Any method name other than the three handled above is reported as not implemented.
            result.notImplemented()
        }
    }

    /**
     * Posted through runOnUiThread after register returns, so the true reply is delivered on the
     * UI thread.
     */
    private class SuccessRunnable(private val result: MethodChannel.Result) : Runnable {
        override fun run() {
            result.success(true)
        }
    }
}
