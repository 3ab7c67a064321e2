/*
 * Runs the same camera-or-gallery crop flow as ChangeAvatorActivity, but for a host activity that
 * does not itself implement CropHandler. The host calls takePic or choosePic, then must forward
 * its onActivityResult values to handleResult. The params are static, so every HandleIcon shares
 * the one created most recently, and both start methods set compress to false.
 */
package com.zendevan.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zendevan.LoginNavigator;
import com.zendevan.library1.util.ToastUtils;
import com.zendevan.takephoto.CropHandler;
import com.zendevan.takephoto.CropHelper;
import com.zendevan.takephoto.CropParams;

public class HandleIcon implements CropHandler {

    /**
     * Static: each new HandleIcon replaces it for all instances.
     */
    static CropParams mCropParams; // 图片裁剪参数

    Activity context;

    public HandleIcon(Activity context) {
        this.context = context;
        mCropParams = new CropParams(context);

    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    public void takePic(Activity context) {
        if (context != null) {
            // The given activity replaces the stored one, so intents later started by handleIntent
            // and paths reported by onPhotoCropped use it.
            this.context = context;

            mCropParams.refreshUri();

            mCropParams.enable = true;
            mCropParams.compress = false;
            Intent intent = CropHelper.buildCameraIntent(mCropParams);
            context.startActivityForResult(intent, CropHelper.REQUEST_CAMERA);

        }

    }

    public void choosePic(Activity context) {
        this.context = context;

        mCropParams.refreshUri();

        mCropParams.enable = true;
        mCropParams.compress = false;
        Intent intent = CropHelper.buildGalleryIntent(mCropParams);
        context.startActivityForResult(intent, 127);
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        LoginNavigator.onAvatarCropped(context, uri.getPath());

    }

    @Override
    public void onCompressed(Uri uri) {

    }

    @Override
    public void onCancel() {
        // Cancel and failure are reported to the user as long toasts; onCompressed does nothing.
        ToastUtils.showLongToast("Crop canceled!");
    }

    @Override
    public void onFailed(String message) {
        ToastUtils.showLongToast("Crop failed: " + message);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }


}
