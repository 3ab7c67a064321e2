/*
 * Runs on its own thread. The URL is routed through ServerRoute.url and the connection through
 * ServerRoute.proxy. The whole body is buffered and then decoded twice, first for its bounds only
 * and then downsampled. The bitmap reaches the view through contentView.post, because views may
 * only change on the UI thread. A non-200 code, an undecodable body or any exception ends the
 * thread without touching the view.
 */
package com.fennefen.module.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.fennefen.http.ServerRoute;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one picture of a gift detail section, decodes it no wider than needed for the given
 * width, and fades it into its image view on the UI thread. The placeholder stays when the
 * download fails.
 */
public class ImageFadeThread extends Thread {

    private final GiftDetailTitleContentView contentView;
    private final String url;
    private final int width;
    private final ImageView imageView;

    public ImageFadeThread(GiftDetailTitleContentView contentView, String url, int width, ImageView imageView) {
        this.contentView = contentView;
        this.url = url;
        this.width = width;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerRoute.url(url)).openConnection(ServerRoute.proxy());
            // Both timeouts are 10 seconds, so a stalled server ends the thread instead of holding
            // it.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            // The body is kept in memory because it is decoded twice from the same bytes, and a
            // stream can be read only once.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass only fills in outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            // Doubling continues while another halving still leaves at least the target width.
            // With outWidth 2000 and width 480, 1000 gives 2, 500 gives 4, and 250 stops, so the
            // decode is about 500 pixels wide. A width of 0 or less keeps full size.
            while (width > 0 && options.outWidth / (sampleSize * 2) >= width) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // The result is null when the bytes are not an image that can be decoded.
            if (bitmap == null) {
                return;
            }
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    // FIT_XY stretches the bitmap to fill the view's bounds exactly.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(bitmap);
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(300);
                    imageView.startAnimation(fadeIn);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early return after a non-200 code, so the
            // connection is released on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
