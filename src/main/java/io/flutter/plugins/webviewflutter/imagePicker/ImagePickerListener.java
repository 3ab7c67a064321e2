package io.flutter.plugins.webviewflutter.imagePicker;

/**
 * Receives the outcome of ImagePicker.pickImage: the real path of the picked or taken image, a cancel, or a failure.
 */
public interface ImagePickerListener {

    void onImagePick(String path);

    void onCancel();

    void onFail(String msg);
}
