package io.flutter.plugins.webviewflutter.imagePicker;

import androidx.core.content.FileProvider;

/**
 * The picker's own FileProvider (authority com.elrevan.flutter.pick_file_provider), handing the camera the content
 * Uri of the photo file in the cache dir; a subclass so it does not clash with other FileProviders of the app.
 */
public class PickFileProvider extends FileProvider {
}
