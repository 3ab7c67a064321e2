/*
 * Serves the "flutter2345_face" channel with two camera flows: doFace runs a liveness pre-check
 * and then detection with a token, and doOCR opens an ID-card capture screen for a given card
 * type. Each call stores its MethodChannel.Result, checks permissions, and then hands control to
 * SDK callbacks or a background licence thread. Whichever path finishes answers through sendResult
 * or sendError, which post to the UI thread and clear the stored result so that only one reply
 * goes out. One shared progress dialog is shown and hidden around the pre-check and licensing
 * steps.
 */
package com.galnerel.flutter2345_face

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.megvii.demo.activity.IDCardDetectActivity
import com.megvii.demo.utils.CommonUtils
import com.megvii.demo.utils.Configuration
import com.megvii.idcardquality.IDCardQualityLicenseManager
import com.megvii.licensemanager.Manager
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.util.concurrent.Callable
import org.json.JSONException

/**
 * Bound to the activity given at registration, which every dialog, permission check, SDK call and
 * reply uses.
 */
class FaceDetectPlugin private constructor(private var activity: Activity) : MethodChannel.MethodCallHandler {
    //权限问题
    private val requiredPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    private var megLiveManager: MegLiveManager? = null
    /**
     * Holds the result of the latest call, so a new call replaces the result of an unfinished one.
     * It is set to null after the first reply, so later sendResult or sendError calls do nothing.
     */
    private var pendingResult: MethodChannel.Result? = null
    /**
     * Created in initLicense and read again by verifyLicense on the background thread.
     */
    private var licenseManager: IDCardQualityLicenseManager? = null
    /**
     * Built lazily on first use and reused for every show and hide.
     */
    private var progressDialog: AlertDialog? = null

    companion object {
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val activity = registrar.activity()
            val plugin = FaceDetectPlugin(activity)
            val channel = MethodChannel(registrar.messenger(), "flutter2345_face")
            channel.setMethodCallHandler(plugin)
        }
    }


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            // Stored before dispatch so that the catch below can still reply through sendError.
            pendingResult = result
            if (call.method == "doFace") {
                val arguments = call.arguments
                // The argument must be a non-empty string token; anything else answers code -6.
                if (arguments is String && !TextUtils.isEmpty(arguments)) {
                    val token = arguments
                    // If both permissions are already held, the pre-check starts. Otherwise Dart
                    // gets an empty string at once and the system permission dialog is requested,
                    // and nothing further happens for this call once the user answers.
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), { // 1.开始预检测
                        startPreDetect(token)
                        true
                    }, {// 2.尚未授权，返回空
                        sendResult("")
                        false
                    })

                } else {
                    sendError(-6, "doFace arguments error")
                }
            } else if (call.method == "doOCR") {
                val arguments = call.arguments
                // The argument is the card type handed to Configuration.setCardType; a non-integer
                // argument answers code -4.
                if (arguments is Int) {
                    val type = arguments
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), {
                        startOcr(type)
                        true
                    }) {
                        sendResult("")
                        false
                    }
                } else {
                    sendError(-4, "doOCR arguments error")
                }
            } else {
                result.notImplemented()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sendError(-1, "method call error")
        }
    }

    /**
     * The result callback is installed before initLicense because a cached licence launches the
     * capture screen straight away.
     */
    private fun startOcr(type: Int) {
        // The dialog opened here is hidden in launchIdCardActivity, or on the licence error.
        showProgress(true)
        //配置选项
        configureIdCard(type)
        //设置识别结果回调
        IDCardDetectActivity.setSuccessResultCallback { resultCode, idcardResult ->
            if (resultCode == IDCardDetectActivity.BACK_WITH_SUCCESS) {
                if (idcardResult != null) {
                    //成功获取识别结果
                    val imageBytes = CommonUtils.bmp2byteArr(idcardResult.croppedImageOfIDCard())
                    // The cropped card bitmap is sent as a byte array. User cancellation and other
                    // codes send the constant itself as a success value, not as an error.
                    sendResult(imageBytes)
                }
            } else if (resultCode == IDCardDetectActivity.BACK_BY_USER) {
                //手动关闭
                sendResult(IDCardDetectActivity.BACK_BY_USER)
            } else {
                //出错了
                sendResult(IDCardDetectActivity.BACK_BY_OTHER)
            }
            // Cleared after the first delivery so that a later capture cannot reply through this
            // closure.
            IDCardDetectActivity.setSuccessResultCallback(null)
        }

        //初始化license
        initLicense()
    }

    private fun configureIdCard(cardType: Int) {
        //        配置竖版：true，横版：false
        Configuration.setIsVertical(activity, true)
        //        设置证件类型
        Configuration.setCardType(activity, cardType)
    }

    private fun initLicense() {
        try {
            // A licence counts as valid when checkCachedLicense returns more than zero. A null
            // manager counts as zero and leads to the online request.
            licenseManager = IDCardQualityLicenseManager(activity)
            //检查缓存的授权
            if ((licenseManager?.checkCachedLicense() ?: 0L) > 0L) {
                //授权有效，启动识别界面
                launchIdCardActivity()
            } else {
                //在线申请授权
                Thread { verifyLicense() }.start()
            }
        } catch (e: Throwable) {
            // Any failure here, including constructing the licence manager, hides the dialog and
            // answers code -5.
            e.printStackTrace()
            showProgress(false)
            sendError(-5, "ocr get license error")
        }
    }

    /**
     * Runs on a background thread. It registers the licence manager, fetches a licence from the
     * network for this device's UUID, and then checks the cache again. The launch is posted to the
     * UI thread, while the error path relies on showProgress and sendError posting themselves.
     */
    private fun verifyLicense() {
        val manager = Manager(activity)
        //注册
        manager.registerLicenseManager(licenseManager)
        //从网络文件拿到license并更新
        val uuid = Configuration.getUUID(activity)
        val licenseBuffer = licenseManager?.getContext(uuid)
        manager.takeLicenseFromNetwork(licenseBuffer)
        if (0L < (licenseManager?.checkCachedLicense() ?: 0L)) {
            //授权有效，启动识别界面
            activity.runOnUiThread { launchIdCardActivity() }
        } else {
            showProgress(false)
            sendError(-5, "ocr get license error")
        }
    }

    private fun launchIdCardActivity() {
        showProgress(false)
        val intent = Intent(activity, IDCardDetectActivity::class.java)
        // Request code 100 is not read in this class; the capture result reaches Dart through the
        // callback set in startOcr.
        activity.startActivityForResult(intent, 100)
    }

    private fun startPreDetect(megToken: String?) {
        if (!TextUtils.isEmpty(megToken)) {
            megLiveManager = MegLiveManager.getInstance()
            // 初始化
            megLiveManager?.preDetect(activity, megToken, null, "https://api.megvii.com", object : PreCallback { // 显示Dialog
                override fun onPreStart() {
                    showProgress(true) // 显示 dialog
                }

                // Only code 1000 continues to the detection screen. Any other code is sent to Dart
                // as the error code with the SDK message, and an exception while starting
                // detection answers -2.
                override fun onPreFinish(bizToken: String, errorCode: Int, errorMessage: String) {
                    showProgress(false) // 隐藏 dialog
                    try {
                        if (errorCode == 1000) {
                            startFaceDetect()
                        } else {
                            sendError(errorCode, errorMessage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        sendError(-2, "pre finish_error")
                    }
                }
            })
        }
    }

    private fun startFaceDetect() {
        megLiveManager?.setVerticalDetectionType(0)
        // 启动 MegLive 检测页面
        megLiveManager?.startDetect(DetectCallback { bizToken, errorCode, errorMessage, data -> // * 4 获取检测结果
            try {
                if (errorCode == 1000) {
                    // On success Dart receives a map with the biz token under "token" and the SDK
                    // data under "data". Other codes become errors with the SDK's code and
                    // message, and a JSONException answers -3.
                    val transFormParams: MutableMap<String, String?> = HashMap()
                    transFormParams["token"] = bizToken
                    transFormParams["data"] = data
                    sendResult(transFormParams)
                } else {
                    sendError(errorCode, errorMessage)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                sendError(-3, "detect finish error")
            }
        })
    }

    /**
     * 检测权限
     */
    private fun requestPermissions(permissions: Array<String>, granted: Callable<Boolean>?, denied: Callable<Boolean>?) { // 检测权限列表
        val permissionInfos = ArrayList<com.galdetix.permissionsdk.bean.PermissionInfo>()
        // 自定义弹框信息
        val uiConfig = com.galdetix.permissionsdk.ui.config.DialogUiConfig()
        uiConfig.dialog = PickerPmsDialog(activity.resources.getString(R.string.camera_setting_path))
        val permissionInfo = com.galdetix.permissionsdk.bean.PermissionInfo()
        permissionInfo.description = "scene_storage_camera"
        permissionInfo.neverAskAgain = false
        // 检测权限
        permissionInfo.permissionNames = permissions
        permissionInfo.showRationale = true
        permissionInfo.forceUiConfig = uiConfig
        permissionInfos.add(permissionInfo)
        // Below API 23, permissions are granted at install time, so the granted callback runs
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            val hasPermissions = hasPermissions(permissions)
            if (hasPermissions) {
                // have permissions
                granted?.call()
            } else {
                // request permissions
                denied?.call()
                // Runs after denied has already replied; the outcome of this request is not
                // observed in this class.
                ActivityCompat.requestPermissions(activity, permissions, 1)
            }
        } else {
            granted?.call()
        }
    }

    private fun hasPermissions(permissions: Array<String>): Boolean {
        var result: Int
        for (permission in permissions) {
            result = ContextCompat.checkSelfPermission(activity, permission)
            // Stops at the first permission not granted; an empty array yields true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun showProgress(show: Boolean) {
        // Built once with the custom progress layout, and it cannot be dismissed by touching
        // outside it.
        if (progressDialog == null) {
            progressDialog = AlertDialog.Builder(activity, R.style.CustomProgressDialog).create()
            val view = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog_view, null)
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.setView(view)
        }
        // Show and dismiss are posted to the UI thread because verifyLicense calls this from a
        // background thread.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                run {
                    if (show) {
                        progressDialog?.show()
                    } else {
                        progressDialog?.dismiss()
                    }
                }
            }
        })
    }

    private fun sendResult(value: Any) {
        // Posted to the UI thread because replies can come from SDK callbacks or from the licence
        // thread.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                if (value != null) {
                    pendingResult?.success(value)
                    pendingResult = null
                }
            }
        })
    }

    private fun sendError(code: Int, msg: String) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                // If msg is empty, nothing is sent and pendingResult stays set. This can happen
                // when an SDK error message is passed through from the callbacks.
                if (!TextUtils.isEmpty(msg)) {
                    pendingResult?.error(code.toString(), msg, null)
                    pendingResult = null
                }
            }
        })
    }

}
