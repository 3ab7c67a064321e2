/*
 * Each method sets RESULT_OK on the given activity. Only type 2, and an avatar crop on
 * ChangeAvatorActivity, also finish it; any other type value does nothing.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Intent;

import com.zendevan.test.ChangeAvatorActivity;

/**
 * 页面完成后的去向。type 1：登录（或注册）完成，通知接入方的登录回调，并以 RESULT_OK 返回打开登录页的页面。
 * type 2：绑定信息（邮箱、手机）已修改，以 RESULT_OK 返回打开该页的页面。
 */
public class LoginNavigator {

    public static final int TYPE_SIGNED_IN = 1;
    public static final int TYPE_INFO_CHANGED = 2;
    /** onAvatarCropped 交回的头像文件路径 */
    public static final String EXTRA_AVATAR_PATH = "avatar_path";

    public static void navigate(Activity activity, int type) {
        if (type == TYPE_SIGNED_IN) {
            activity.setResult(Activity.RESULT_OK);
            ISignInCallback callback = UserCenterSDK.getInstance().getSigninCallback();
            if (callback != null) {
                // The cookie is read from the stored "Cookie" entry, so it must be saved before
                // navigation; it is null if it never was.
                callback.onSignIn(activity, CookieHelper.get(activity.getApplicationContext(), "Cookie"));
            }
        } else if (type == TYPE_INFO_CHANGED) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /** 登录密码已修改（新的登录态已存入 Cookie）：以 RESULT_OK 返回打开该页的页面 */
    public static void onPasswordChanged(Activity activity) {
        // Only the result is set; the page is not finished here.
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * 头像已裁剪（压缩）好：以 RESULT_OK 把文件路径（EXTRA_AVATAR_PATH）交回打开该页的页面，由它上传
     * （UserCenterSDK.setUploadAvatorCallback）。换头像页（ChangeAvatorActivity）随之关闭。
     */
    public static void onAvatarCropped(Activity activity, String path) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_AVATAR_PATH, path));
        // Other activities get the result but stay open, and closing is left to their own code.
        if (activity instanceof ChangeAvatorActivity) {
            activity.finish();
        }
    }
}
