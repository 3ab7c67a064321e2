package io.flutter.plugins.webviewflutter.imagePicker

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the image picker screen and keeps the listener that receives its result.
 */
object ImagePicker {

    @JvmField
    var imagePickerListener: ImagePickerListener? = null

    fun pickImage(context: Context, listener: ImagePickerListener) {
        // Only one listener is kept. A second pickImage call before the first finishes redirects
        // that result to the newer listener.
        imagePickerListener = listener
        val intent = Intent(context, ImagePickerActivity::class.java)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
