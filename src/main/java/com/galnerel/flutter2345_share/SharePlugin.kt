/*
 * Bridges a Flutter method channel to the Umeng social share SDK. "shareInit" sets the WEIXIN app
 * id, key and FileProvider authority, then replies true. "shareAction" turns an argument map into
 * a ShareAction for one platform and one content type, and launches it. The Result of the current
 * share is kept in companion-object state that all instances share. The SDK's listener answers
 * that Result once, through small Runnables posted to the UI thread, and then clears it so later
 * callbacks send nothing.
 */
package com.galnerel.flutter2345_share

import android.app.Activity
import android.util.Log
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.media.UMusic
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import java.io.File

/** Flutter2345SharePlugin */
class SharePlugin(private val activity: Activity) : MethodCallHandler {
    /**
     * Holds the constants and the single pending share Result. Because this state lives in the
     * companion, it is shared by every SharePlugin instance, not owned by one.
     */
    companion object {
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            // The caller must use this exact channel name, or its calls never reach this handler.
            val channel = MethodChannel(registrar.messenger(), "flutter2345_share")
            channel.setMethodCallHandler(SharePlugin(registrar.activity()))
        }

      const val TAG: String = "Flutter2345SharePlugin"

      /**
       * Value sent back through success(), not error(), when the SDK's error message contains
       * NOT_INSTALLED_MESSAGE.
       */
      const val ERROR_CODE_NOT_INSTALLED = -6   //应用未安装
      const val NOT_INSTALLED_MESSAGE = "2008"

      // 分享内容类型常量
      private const val TYPE_TEXT = 0           // 文本
      private const val TYPE_IMAGE_URL = 1      // 网络图片
      private const val TYPE_IMAGE_FILE = 2     // 本地图片
      private const val TYPE_VIDEO = 3          // 视频
      private const val TYPE_MUSIC = 4          // 音乐
      private const val TYPE_WEB = 5            // 网页
      private const val TYPE_MINI_PROGRAM = 6   // 微信小程序

      //  返回结果码 成功、取消
      private const val CANCEL_CODE = -1
      private const val SUCCESS_CODE = 1

      // 分享平台标识: 0-微信, 1-微信朋友圈
      private const val PLATFORM_WEIXIN = 0
      private const val PLATFORM_WEIXIN_CIRCLE = 1

      /**
       * Only the most recent shareAction's Result is kept. Starting a new share overwrites it, so
       * the listener of an earlier share no longer matches by identity and stays silent.
       */
      private var pendingResult: Result? = null

      fun getPendingResult(): Result?{
          return pendingResult;
      }

      fun setPendingResult(result: Result?){
         pendingResult = result
      }
    }

    /**
     * Dispatches on the method name. Any name other than "shareInit" or "shareAction" gets
     * notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "shareInit") {
            if (call.arguments is HashMap<*, *>) {
                val map = call.arguments as HashMap<*, *>
                // Both keys must be present as Strings. A missing key or a value of another type
                // makes the cast throw before anything is configured.
                val wxAppId = map["wxAppId"] as String
                val wxAppKey = map["wxAppKey"] as String

                // 配置微信参数
                PlatformConfig.setWeixin(wxAppId, wxAppKey)
                // 设置微信分享使用的 FileProvider authorities
                PlatformConfig.setWXFileProvider("${activity.packageName}.fileprovider")
              // Obtains the SDK instance for this activity after the platform config is set,
              // before init is reported as done.
              UMShareAPI.get(activity)
              // The success reply is posted to the UI thread instead of being sent from the
              // calling thread.
              activity.runOnUiThread(InitSuccessRunnable(result))
            }
        } else if (call.method == "shareAction") {
            // Stored before the destroyed check. If the activity is destroyed, nothing is shared
            // and this result is answered with an error at once.
            setPendingResult(result)
            if (!activity.isDestroyed) {
                if (call.arguments is HashMap<*, *>) {
                    val map = call.arguments as HashMap<*, *>
                    // Each of these keys must be present with the cast type. Only imgData may be
                    // null, and every String field may be empty, which buildShareAction treats as
                    // "not given".
                    val platformType = map["platformType"] as Int
                    val contentType = map["contentType"] as Int
                    val imgUrl = map["imgUrl"] as String
                    val text = map["text"] as String
                    val imgPath = map["imgPath"] as String
                    val imgData = map["imgData"] as ByteArray?
                    val title = map["title"] as String
                    val webLinkUrl = map["webLinkUrl"] as String
                    val musicUrl = map["musicUrl"] as String
                    val videoUrl = map["videoUrl"] as String
                    val thumb = map["thumb"] as String
                    val description = map["description"] as String
                    val musicTargetUrl = map["musicTargetUrl"] as String
                    val path = map["path"] as String
                    val userName = map["userName"] as String

                    // The argument order here does not matter because named arguments are used.
                    // The platform is chosen by toSharePlatform and the media by contentType.
                    val shareAction = buildShareAction(
                        contentType = contentType,
                        platformType = platformType,
                        text = text,
                        imgUrl = imgUrl,
                        imgPath = imgPath,
                        videoUrl = videoUrl,
                        title = title,
                        thumb = thumb,
                        webLinkUrl = webLinkUrl,
                        description = description,
                        musicUrl = musicUrl,
                        musicTargetUrl = musicTargetUrl,
                        path = path,
                        userName = userName,
                        imgData = imgData
                    )
                    // Each completion path replies once and then clears pendingResult. A later or
                    // repeated callback, or one from a replaced share, finds null or another
                    // Result and sends nothing.
                    shareAction.setCallback(object : UMShareListener {
                        // 成功
                        override fun onResult(platform: SHARE_MEDIA) {
                            Log.d(TAG, "onResult")
                            // The identity check and the Runnable run together on the UI thread. A
                            // newer share's Result therefore cannot be answered by this share's
                            // success.
                            activity.runOnUiThread { if (getPendingResult() === result) SuccessRunnable().run() }
                        }

                        // 开始分享就会调用
                        override fun onStart(platform: SHARE_MEDIA?) {
                            Log.d(TAG, "onStart")
                        }

                        // 失败
                        override fun onError(platform: SHARE_MEDIA, throwable: Throwable?) {
                            // A null throwable or null message makes this comparison false, so
                            // that error takes the generic error path below.
                            if (throwable?.message?.contains(NOT_INSTALLED_MESSAGE) == true) {
                                // This branch answers directly on the callback's thread rather
                                // than posting to the UI thread. It sends the not-installed code
                                // as a success value.
                                if (getPendingResult() === result) {
                                    getPendingResult()?.success(ERROR_CODE_NOT_INSTALLED)
                                    setPendingResult(null)
                                }
                            } else {
                                // ErrorRunnable sends the throwable's message as the error
                                // message, and sends the text "null" when there is no message.
                                activity.runOnUiThread { if (getPendingResult() === result) ErrorRunnable(throwable).run() }
                            }
                        }

                        // 取消
                        override fun onCancel(platform: SHARE_MEDIA) {
                            Log.d(TAG, "onCancel")
                            activity.runOnUiThread { if (getPendingResult() === result) CancelRunnable().run() }
                        }

                    }).share()
                }
            } else {
                // Cleared before replying, so no later callback can also answer this Result.
                setPendingResult(null)
                result.error("fail", "activity destroyed", null)
            }
        } else {
            result.notImplemented()
        }
    }

    /**
     * 构建分享方式
     */
    private fun buildShareAction(
            contentType: Int,
            platformType: Int,
            text: String,
            imgUrl: String,
            imgPath: String,
            videoUrl: String,
            title: String,
            thumb: String,
            webLinkUrl: String,
            description: String,
            musicUrl: String,
            musicTargetUrl: String,
            path: String,
            userName: String,
            imgData: ByteArray?
    ): ShareAction {
        // The platform is always set. Content is added only when the matching branch finds its
        // required field non-empty. An unknown contentType, or an empty required field, returns an
        // action with a platform and no content.
        val shareAction =
                ShareAction(activity).setPlatform(toSharePlatform(platformType))
        when(contentType) {
            // 分享纯文本
            TYPE_TEXT -> {
                if (text.isNotEmpty()) {
                    shareAction.withText(text)
                }
            }
            // 分享网络图片
            TYPE_IMAGE_URL -> {
                if (imgUrl.isNotEmpty()) {
                    val image = UMImage(activity, imgUrl)
                    if (title.isNotEmpty()) {
                        image.setTitle(title)
                    }
                    if (description.isNotEmpty()) {
                        image.setDescription(description)
                    }
                    shareAction.withMedia(image)
                }
            }
            // 分享本地图片
            TYPE_IMAGE_FILE -> {
                if (imgPath.isNotEmpty()) {
                    val file = resolveFile(imgPath)
                    if (file != null) {
                        val image = UMImage(activity, file)
                        if (title.isNotEmpty()) {
                            image.setTitle(title)
                        }
                        if (description.isNotEmpty()) {
                            image.setDescription(description)
                        }
                        shareAction.withMedia(image)
                    }
                }

                // Runs independently of the file branch above. When both a valid imgPath and
                // non-empty imgData are given, withMedia is called twice, with the file image
                // first.
                if (imgData?.isNotEmpty() == true) {
                    val image = UMImage(activity,  imgData)
                    if (title.isNotEmpty()) {
                        image.setTitle(title)
                    }
                    if (description.isNotEmpty()) {
                        image.setDescription(description)
                    }
                    // The thumbnail is a second UMImage made from the same bytes.
                    image.setThumb(UMImage(activity, imgData))
                    shareAction.withMedia(image)
                }
            }
            // 分享网络视频
            TYPE_VIDEO -> {
                if (videoUrl.isNotEmpty()) {
                    val video = UMVideo(videoUrl)
                    val image = buildImage(thumb)
                    if (image != null) {
                        video.setThumb(image)
                    }
                    if (title.isNotEmpty()) {
                        video.setTitle(title)
                    }
                    if (description.isNotEmpty()) {
                        video.setDescription(description)
                    }
                    shareAction.withMedia(video)
                }
            }
            // 分享音乐
            TYPE_MUSIC -> {
                if (musicUrl.isNotEmpty()) {
                    val music = UMusic(musicUrl)
                    val image = buildImage(thumb)
                    if (image != null) {
                        music.setThumb(image)
                    }
                    if (title.isNotEmpty()) {
                        music.setTitle(title)
                    }
                    if (description.isNotEmpty()) {
                        music.setDescription(description)
                    }
                    if (musicTargetUrl.isNotEmpty()) {
                        // The SDK setter is named setmTargetUrl. This call is only made when a
                        // target URL is supplied.
                        music.setmTargetUrl(musicTargetUrl)
                    }
                    shareAction.withMedia(music)
                }
            }
            // 分享网页
            TYPE_WEB -> {
                if (webLinkUrl.isNotEmpty()) {
                    val web = UMWeb(webLinkUrl)
                    if (title.isNotEmpty()) {
                        web.setTitle(title)
                    }
                    val image = buildImage(thumb)
                    if (image != null) {
                        web.setThumb(image)
                    }
                    if (description.isNotEmpty()) {
                        web.setDescription(description)
                    }
                    shareAction.withMedia(web)
                }
            }
            TYPE_MINI_PROGRAM -> {
                // The mini-program reuses webLinkUrl as its required link, so an empty webLinkUrl
                // adds no media here. Path and userName are optional.
                if (webLinkUrl.isNotEmpty()) {
                    val min = UMMin(webLinkUrl)
                    if (title.isNotEmpty()) {
                        min.setTitle(title)
                    }
                    val image = buildImage(thumb)
                    if (image != null) {
                        min.setThumb(image)
                    }
                    if (description.isNotEmpty()) {
                        min.setDescription(description)
                    }
                    if (path.isNotEmpty()) {
                        min.setPath(path)
                    }
                    if (userName.isNotEmpty()) {
                        min.setUserName(userName)
                    }
                    shareAction.withMedia(min)

                }
            }
        }
        // The same ShareAction is returned so the caller can attach the listener and call share().
        return shareAction
    }

    /**
     * 处理文件
     */
    private fun resolveFile(path: String?): File? {
        // An existing path gives the File. A missing path gives null, and callers then skip the
        // image rather than failing.
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        return file
    }

    /**
     * 返回分享平台
     */
    private fun toSharePlatform(platformType: Int): SHARE_MEDIA {
        // Maps 0 to WEIXIN and 1 to WEIXIN_CIRCLE. Any other value, for example 7, falls back to
        // WEIXIN.
        return when (platformType) {
            PLATFORM_WEIXIN -> {
                SHARE_MEDIA.WEIXIN
            }
            PLATFORM_WEIXIN_CIRCLE -> {
                SHARE_MEDIA.WEIXIN_CIRCLE
            }
            else -> {
                // 默认行为：分享给微信好友
                SHARE_MEDIA.WEIXIN
            }
        }
    }

    private fun buildImage(url: String): UMImage? {
        var image: UMImage? = null
        if (url.startsWith("http")) {
            image = UMImage(activity, url)
        } else {
            val file = resolveFile(url)
            if (file!=null){
                image = UMImage(activity, file)
            }
        }
        return image
    }

    /**
     * Replies to the Result it was given, not the shared pending one, so init replies never touch
     * share state.
     */
    class InitSuccessRunnable(private val result: Result) : Runnable {
        override fun run() {
            result.success(true)
        }
    }

    /**
     * Reads the shared Result when it runs, replies with CANCEL_CODE, then clears it so the Result
     * is answered once.
     */
    class CancelRunnable : Runnable {
        override fun run() {
            getPendingResult()?.success(CANCEL_CODE)
            setPendingResult(null)
        }
    }

    /**
     * Replies with error code "fail", using the captured throwable's message, then clears the
     * shared Result.
     */
    class ErrorRunnable(private val throwable: Throwable?) : Runnable {
        override fun run() {
            getPendingResult()?.error("fail", throwable?.message.toString(), null)
            setPendingResult(null)
        }
    }

    /**
     * Replies with SUCCESS_CODE to whatever Result is pending when it runs, then clears it.
     * Callers check identity first so the right share is answered.
     */
    class SuccessRunnable : Runnable {
        override fun run() {
            getPendingResult()?.success(SUCCESS_CODE)
            setPendingResult(null)
        }

    }
}
