/*
 * Answers two queries from the "flutter2345proxy" method channel using the context taken from the
 * registrar. "getUserAgent" builds a user-agent string through SystemUserAgent from this app's
 * package name, versionName and versionCode. "getSysProxy" reports the JVM http proxy properties
 * as "host:port", or null when they are not both present, and any other method name gets
 * notImplemented.
 */
package com.galnerel.flutter2345proxy

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import kotlin.jvm.JvmStatic

/** ProxyPlugin */
class ProxyPlugin(val context: Context) : MethodCallHandler {

    companion object {
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "flutter2345proxy")
            channel.setMethodCallHandler(ProxyPlugin(registrar.context()))
        }
    }


    override fun onMethodCall(call: MethodCall, result: Result) {
        if ("getUserAgent" == call.method) {
            result.success(getUserAgent(context))
        } else if ("getSysProxy" == call.method) {
            result.success(getSysProxy(context))
        } else {
            result.notImplemented()
        }
    }

    //获取UserAgent
    private fun getUserAgent(context: Context): String {
        // Package info is looked up for this app's own package with flags 0, only to read its
        // version fields.
        val info = context.packageManager
                .getPackageInfo(context.packageName, 0)
        return SystemUserAgent.getUserAgent(context, context
                .packageName, info.versionName, info.versionCode)
    }

    //获取代理
    private fun getSysProxy(context: Context): String? {
        try {
            val hostStr = System.getProperty("http.proxyHost")
            val portStr = System.getProperty("http.proxyPort")
            // Both properties must be non-empty, so host "proxy" with port "8080" gives
            // "proxy:8080". An unset property is null, which makes isNotEmpty throw; the catch
            // swallows that and null is returned.
            if (hostStr.isNotEmpty() && portStr.isNotEmpty()) {
                return "$hostStr:$portStr"
            }
        } catch (e: Exception) {
        }
        return null
    }
}
