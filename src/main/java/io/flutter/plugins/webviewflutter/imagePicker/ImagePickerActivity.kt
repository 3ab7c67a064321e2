/*
 * Screen that lets the user cancel, choose an image from a gallery chooser, or take a camera
 * photo, and reports the outcome to the listener held in the ImagePicker object. Each action first
 * requests permissions through EPermission with a rationale dialog and runs the real action only
 * when all of them are granted. The gallery or camera is then launched with
 * startActivityForResult, and onActivityResult dispatches on the request code. A camera photo goes
 * to a temp file in the cache directory whose path is remembered in mCurrentMediaPath, while
 * gallery Uris are mapped to a path by RealPathUtil. Results, failures and cancels all reach the
 * listener, and the activity then finishes.
 */
package io.flutter.plugins.webviewflutter.imagePicker

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galdetix.epermission.EPermission
import com.galdetix.permissionsdk.bean.PermissionInfo
import com.galdetix.permissionsdk.callback.IPermissionCallback
import com.galdetix.permissionsdk.ui.config.DialogUiConfig
import io.flutter.plugins.webviewflutter.R
import java.io.File
import java.util.concurrent.Callable

class ImagePickerActivity : FragmentActivity() {

    /**
     * Passed to the camera as EXTRA_OUTPUT, so the photo is written there; cameraPickerResult
     * relies on this field rather than the returned intent.
     */
    private var mCameraCaptureURI: Uri? = null
    /**
     * "file:" plus the temp file's absolute path, for example
     * "file:/x/cache/image-wplm-take-photo123.jpg"; resolveRealPath parses it back to a plain
     * path.
     */
    private var mCurrentMediaPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_picker_activity)
        init()
    }

    private fun init() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Cancel reports onCancel before closing, so the listener always learns that the
            // screen was dismissed.
            ImagePicker.imagePickerListener?.onCancel()
            finish()
        }
        findViewById<TextView>(R.id.tvOpenAlbum).setOnClickListener {
            openAlbum()
        }
        findViewById<TextView>(R.id.tvTakePhoto).setOnClickListener {
            takePhoto()
        }
    }

    private fun openAlbum(){
        // Both storage permissions go into one PermissionInfo through permissionNames, so they are
        // asked for together under a single storage rationale.
        permissionsCheck(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            realOpenAlbum()
            // permissionsCheck ignores the Callable's return value; true only satisfies the
            // Callable<Boolean> type.
            true
        }
    }

    private fun takePhoto(){
        permissionsCheck(arrayOf(Manifest.permission.CAMERA)) {realTakePhoto(); true}
    }

    private fun realOpenAlbum(){
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = IMAGE_TYPE
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_OPENABLE)

            // The chooser lets the user pick a gallery app; any exception while launching is
            // reported as E_FAILED_TO_SHOW_PICKER.
            startActivityForResult(Intent.createChooser(intent, "Pick an image"), IMAGE_PICKER_REQUEST)
        } catch (e: Exception) {
            Log.e("imagePicker", E_FAILED_TO_SHOW_PICKER + e.message)
            onFail(E_FAILED_TO_SHOW_PICKER)
        }
    }

    private fun realTakePhoto(){
        try {
            // Creating the file also sets mCurrentMediaPath, which resolveRealPath reads later for
            // camera results.
            val output = createImageFile()
            val captureImageIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            if (Build.VERSION.SDK_INT < 21) {
                // Older versions get a plain file Uri, newer ones a content Uri from the provider
                mCameraCaptureURI = Uri.fromFile(output)
            } else {
                // Any exception from building the content Uri is caught below and reported as
                // E_FAILED_TO_OPEN_CAMERA.
                mCameraCaptureURI = PickFileProvider.getUriForFile(
                    this, PROVIDER_AUTHORITY,
                    output
                )
            }

            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraCaptureURI)

            // When no installed app handles image capture, this fails with E_CANNOT_LAUNCH_CAMERA
            // instead of launching.
            if (captureImageIntent.resolveActivity(this.packageManager) == null) {
                onFail(E_CANNOT_LAUNCH_CAMERA)
                return
            }

            startActivityForResult(captureImageIntent, CAMERA_PICKER_REQUEST)
        } catch (e: Exception) {
            Log.e("imagePicker", E_FAILED_TO_OPEN_CAMERA + e.message)
            onFail(E_FAILED_TO_OPEN_CAMERA)
        }
    }

    // 创建图片存放地址
    private fun createImageFile(): File {
        val cacheDir = cacheDir
        // mkdirs runs only when the cache directory is missing; createTempFile then puts a
        // generated number between the prefix and ".jpg".
        if (!cacheDir.exists()) {
            if (!cacheDir.isDirectory) {
                cacheDir.mkdirs()
            }
        }

        val file = File.createTempFile(IMAGE_NAME_PREFIX, IMAGE_NAME_SUFFIX, cacheDir)
        mCurrentMediaPath = FILE_SCHEME + file.absolutePath

        return file
    }

    private fun permissionsCheck(requiredPermissions: Array<String>?, callback: Callable<Boolean>?){
        val messageList = ArrayList<PermissionInfo>()

        // A null or empty array requests nothing, and the callback never runs.
        if (requiredPermissions != null && requiredPermissions.isNotEmpty()){
            // When an array contains CAMERA, only the camera entry is built, and any other
            // permission in that array is not requested.
            if (requiredPermissions.contains(Manifest.permission.CAMERA)){
                //需要的是 打开相机权限
                val dialogAuth = DialogUiConfig()
                dialogAuth.dialog = PickerPmsDialog(resources.getString(R.string.camera_setting_path))
                var cameraPermissionInfo = PermissionInfo()
                cameraPermissionInfo.apply {
                    description = "scene_camera"
                    neverAskAgain = false
                    permissionName = Manifest.permission.CAMERA
                    showRationale = true
                    forceUiConfig = dialogAuth
                }
                messageList.add(cameraPermissionInfo)
            } else {
                //需要增加 设置存放头像权限
                val dialogAuth = DialogUiConfig()
                dialogAuth.dialog = PickerPmsDialog(resources.getString(R.string.album_setting_path))
                var storagePermissionInfo = PermissionInfo()
                storagePermissionInfo.apply {
                    description = "scene_storage"
                    neverAskAgain = false
                    permissionNames = requiredPermissions
                    showRationale = true
                    forceUiConfig = dialogAuth
                }
                messageList.add(storagePermissionInfo)
            }

            EPermission.requestPermission(this, object : IPermissionCallback {
                override fun onRequestPermissionResult(ungranted: Array<PermissionInfo?>?, forbidden: Array<PermissionInfo?>?, grantedAll: Boolean){
                    //回调
                    if (grantedAll) {
                        //需要的权限都允许了
                        if (messageList.size != 0){
                            callback?.call()
                        }
                    }
                }
            },*messageList.toTypedArray())

        }
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes the activity; the listener then gets onCancel.
        super.onBackPressed()
        ImagePicker.imagePickerListener?.onCancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?){

        // Any non-OK result, such as the user backing out of the gallery or camera, counts as a
        // cancel for either request code.
        if (resultCode != RESULT_OK){
            ImagePicker.imagePickerListener?.onCancel()
            finish()
            return
        }

        // An unknown request code with RESULT_OK does nothing and leaves the activity open.
        when (requestCode){
            IMAGE_PICKER_REQUEST -> imagePickerResult(intent)
            CAMERA_PICKER_REQUEST -> cameraPickerResult(intent)
        }
    }

    private fun cameraPickerResult(intent: Intent?) {

        // Copied to a local so the null check smart-casts; it is null if realTakePhoto never got
        // as far as setting it.
        val captureUri = mCameraCaptureURI
        if (captureUri == null){
            onFail("Cannot resolve image url")
            return
        }

        try {
            onResult(captureUri, true)
        } catch (e: Exception){
            // An exception whose message is null produces no onFail call.
            e.message?.let { onFail(it) }
        }

    }

    private fun imagePickerResult(intent: Intent?) {

        // A gallery result carries the chosen image's Uri in intent.data.
        val resultUri: Uri? = intent?.data
        if (resultUri == null){
            onFail("Cannot resolve image url")
            return
        }
        try {
            onResult(resultUri)
        } catch (e: Exception){
            e.printStackTrace()
            e.message?.let { onFail(it) }
        }
    }

    /**
     * isCamera makes resolveRealPath use the saved temp path; finish runs whether the listener
     * call succeeds or fails.
     */
    private fun onResult(resultUri: Uri, isCamera: Boolean = false){
        try {
            ImagePicker.imagePickerListener?.onImagePick(resolveRealPath(resultUri, isCamera))
        } catch (e: Exception){
            e.printStackTrace()
            onFail(e.message)
        }

        finish()
    }

    private fun onFail(msg: String?){
        // A null message reaches the listener as an empty string.
        ImagePicker.imagePickerListener?.onFail(msg ?: "")

        finish()
    }

    private fun resolveRealPath(resultUri: Uri, isCamera: Boolean): String{
        var realPath: String
        // Below API 21 both sources go through RealPathUtil, camera photos included.
        if (Build.VERSION.SDK_INT < 21) {
            realPath = RealPathUtil.getRealPathFromURI(this, resultUri)
        } else {
            // Mapping to a real path is not an easy task on Android,
            // Image Uri represented with "content://" should be resolved by Android API,
            // Image Uri represented with "file://" should just manually exclude the "file://" prefix
            realPath = if (isCamera){
                // For example, "file:/x/cache/img.jpg" parses to the path "/x/cache/img.jpg"; a
                // null path becomes "".
                val parseUri = Uri.parse(mCurrentMediaPath)
                parseUri.path ?: ""
            } else {
                RealPathUtil.getRealPathFromURI(this, resultUri)
            }
        }

        return realPath
    }

    companion object {
        /**
         * The two request codes tell onActivityResult whether the result came from the gallery or
         * the camera.
         */
        private const val IMAGE_PICKER_REQUEST = 1001
        private const val CAMERA_PICKER_REQUEST = 1002

        // image type
        private const val IMAGE_TYPE = "image/*"

        private const val E_FAILED_TO_SHOW_PICKER = "E_FAILED_TO_SHOW_PICKER"
        private const val E_FAILED_TO_OPEN_CAMERA = "E_FAILED_TO_OPEN_CAMERA"
        private const val E_CANNOT_LAUNCH_CAMERA = "E_CANNOT_LAUNCH_CAMERA"

        //file scheme
        private const val FILE_SCHEME = "file:"

        // new file name
        private const val IMAGE_NAME_PREFIX = "image-wplm-take-photo"
        private const val IMAGE_NAME_SUFFIX = ".jpg"

        //file provider authority
        private const val PROVIDER_AUTHORITY = "com.elrevan.flutter.pick_file_provider"

    }
}
