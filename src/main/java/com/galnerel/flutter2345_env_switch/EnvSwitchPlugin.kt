/*
 * Exposes an environment switcher to Flutter over the "flutter2345_env_switch" method channel.
 * registerWith stores the application context in the companion. registerHost initialises
 * EnvSwitcher with that context and records the project name. getSwitchHost then reads that
 * project's environment, so registerHost has to run first or getSwitchHost answers an empty
 * string.
 */
package com.galnerel.flutter2345_env_switch

import android.content.Context
import android.text.TextUtils
import com.galdetix.env.EnvSwitcher
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class EnvSwitchPlugin : MethodChannel.MethodCallHandler {
    companion object {
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "flutter2345_env_switch")
            channel.setMethodCallHandler(EnvSwitchPlugin())
            val activity = registrar.activeContext()
            appContext = activity?.applicationContext
        }

        /**
         * Shared by every instance. It stays null if no context was active at registration, and it
         * is passed as is to EnvSwitcher.init.
         */
        var appContext:Context?=null
    }

    /**
     * Empty until registerHost succeeds, and while it is empty getSwitchHost answers an empty
     * string.
     */
    var projectName: String? = ""

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "registerHost") {
            registerHost(call.argument<String>("name"), call.argument<String>("projectName"), result)
        } else if (call.method == "getSwitchHost") {
            getSwitchHost(result)
        } else if (call.method == "openEnvSettings") {
            openEnvSettings(result)
        } else {
            result.notImplemented()
        }
    }

    private fun openEnvSettings(result: MethodChannel.Result) {
        EnvSwitcher.openEnvSettings()
        result.success("")
    }

    private fun getSwitchHost(result: MethodChannel.Result) {
        if (!TextUtils.isEmpty(projectName)) {
            val current = EnvSwitcher.getProjectEnv(projectName)
            // An online environment is reported as an empty string, so the caller only receives a
            // host when a non-online environment is selected.
            val host = if (EnvSwitcher.isOnline(current)) "" else current
            result.success(host)
        }
        else{
            result.success("")
        }
    }

    private fun registerHost(name: String?, projectName: String?, result: MethodChannel.Result) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(projectName)) {
            this.projectName = projectName
            EnvSwitcher.init(appContext)
            EnvSwitcher.register(name, projectName)
            result.success("")
        } else {
            result.error("-1", "参数错误", "")
        }
    }
}
