/*
 * Receives the result of an image request on the main thread; by default it shows the bitmap and
 * ignores errors.
 */
package com.zendevan.library1.network.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

import okhttp3.Request;

/**
 * 图片请求的回调：把取到的图片显示到请求所带的 ImageView 上；失败时保留占位图。
 */
public class ImageCallback {

    /**
     * Called on the main thread only after decoding succeeded, so updating the view here is
     * allowed.
     */
    public void onResponse(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void onError(Request request, Exception e) {
    }
}
