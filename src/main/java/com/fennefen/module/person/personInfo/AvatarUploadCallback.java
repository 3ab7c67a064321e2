package com.fennefen.module.person.personInfo;

import android.net.Uri;
import android.text.TextUtils;

import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.ToastUtils2;
import com.zendevan.IUploadAvatorCallback;

/**
 * Outcome of the avatar upload the user centre runs for a cropped photo: the profile shows the
 * new picture (the server's copy when it gives one, else the cropped file), or the failure.
 */
public class AvatarUploadCallback implements IUploadAvatorCallback {

    private final PersonInfoActivity activity;
    private final Uri uri;

    public AvatarUploadCallback(PersonInfoActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onUploadSuccess(String avatarUrl) {
        if (activity.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, activity.avatarView, true);
        } else {
            activity.avatarView.setImageURI(uri);
        }
        ToastUtils2.show("头像上传成功");
    }

    @Override
    public void onUploadFailed(String message) {
        if (!activity.isFinishing()) {
            ToastUtils2.show(TextUtils.isEmpty(message) ? "头像上传失败" : message);
        }
    }
}
