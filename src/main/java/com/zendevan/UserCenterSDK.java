/*
 * Holds process-wide user-center settings in one lazily created singleton. These are the
 * application context and project sign set by init, the interface colors, the sign-in and "look
 * without logging in" callbacks, and on/off flags for parts of the login page. Screens read these
 * back through getters, and the title bar reads the color builder when it is constructed. The
 * class also opens the login page, writes null to the stored cookie on sign-out, and uploads an
 * avatar through UserCenter2345Manager, turning the server reply into a URL or a failure text.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.test.LoginWithoutRegisterActivity;

import java.io.File;

import okhttp3.Request;

/**
 * 用户中心 SDK 的入口：接入方在 Application 里 init、设置界面颜色与登录回调，需要登录时打开登录页。
 */
public class UserCenterSDK {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UserCenterSDK instance;

    private Context context;
    /**
     * Starts with the default colors, so screens have values even if setBuilder is never called.
     */
    private Builder builder = new Builder();
    private ISignInCallback signInCallback;
    private INoLoginToSeeCallback noLoginToSeeCallback;

    // 登录页（toLMLoginActivity 打开的页面）上的可选部分
    private boolean lmCancleVisible = true;
    private boolean lmNoLoginToSeeVisible = false;
    private boolean lmWelcomeToLogin = false;

    /**
     * synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized UserCenterSDK getInstance() {
        if (instance == null) {
            instance = new UserCenterSDK();
        }
        return instance;
    }

    /**
     * @param appLoginFlag 接入方的登录标识，即请求里的项目签名 mid
     */
    public void init(Context context, String appLoginFlag) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // long-lived singleton.
        this.context = context.getApplicationContext();
        // Requests that read UserCenterConfig.MID pick up this value. Until init runs it is null,
        // and those requests omit the mid field because null parameters are dropped when a request
        // is built.
        UserCenterConfig.MID = appLoginFlag;
    }

    public Context getContext() {
        return context;
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    Builder getBuilder() {
        return builder;
    }

    /** 登录（或注册）成功时要通知的回调 */
    public void signIn(ISignInCallback callback) {
        signInCallback = callback;
    }

    public ISignInCallback getSigninCallback() {
        return signInCallback;
    }

    /** 登录页上“不登录，随便看看”的回调 */
    public void setLmNoLoginToSeeCallback(INoLoginToSeeCallback callback) {
        noLoginToSeeCallback = callback;
    }

    public INoLoginToSeeCallback getLmNoLoginToSeeCallback() {
        return noLoginToSeeCallback;
    }

    /** 打开登录页；context 可以是 Application */
    public void toLMLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginWithoutRegisterActivity.class);
        // Starting an activity from a context that is not an Activity, such as the Application,
        // requires a new task, so the flag is always added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 打开登录页，登录成功时以 RESULT_OK 返回 requestCode */
    public void toLMLoginActivity(Activity activity, int requestCode) {
        // No new-task flag here, because startActivityForResult has to deliver its result back to
        // this activity.
        activity.startActivityForResult(new Intent(activity, LoginWithoutRegisterActivity.class), requestCode);
    }

    /** 退出登录：清掉本地的登录态 */
    public void signOutLM(Context context) {
        // This is the same "Cookie" key that setUploadAvatorCallback reads when it sends an
        // upload.
        CookieHelper.put(context, "Cookie", null);
    }

    /**
     * 把裁剪好的头像文件上传为当前帐号的头像（用登录态 Cookie），结果交给 callback。
     */
    public void setUploadAvatorCallback(String filePath, final IUploadAvatorCallback callback) {
        // A null path, a missing file and a directory all fail at once with a message, and no
        // request is sent.
        File avatar = filePath == null ? null : new File(filePath);
        if (avatar == null || !avatar.isFile()) {
            if (callback != null) {
                callback.onUploadFailed("头像文件不存在");
            }
            return;
        }
        // Reads the login cookie through the context stored by init. It is sent as the request's
        // Cookie header, and the header is left off when the cookie is empty.
        String cookie = CookieHelper.get(context, "Cookie");
        UserCenter2345Manager.getInstance().uploadAvatar(cookie, UserCenterConfig.MID, avatar)
                .execute(new Response2345Callback() {
                    @Override
                    public void onResponse(Response2345 response) {
                        if (callback != null) {
                            String url = null;
                            // An empty or absent data field still counts as success, with a null
                            // URL. Otherwise the "avatar" member is taken; for example, data
                            // {"avatar":"a.png"} gives "a.png".
                            if (!TextUtils.isEmpty(response.data)) {
                                JSONObject data = JSON.parseObject(response.data);
                                url = data == null ? null : data.getString("avatar");
                            }
                            callback.onUploadSuccess(url);
                        }
                    }

                    @Override
                    public void onResultFailed(Request request, Response2345 response) {
                        if (callback != null) {
                            // Every code other than 200 lands here, and the server's msg, which
                            // may be null, is passed on unchanged.
                            callback.onUploadFailed(response.msg);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        if (callback != null) {
                            // Network failures, non-2xx HTTP statuses and unparsable bodies all
                            // arrive here and map to this one fixed message.
                            callback.onUploadFailed("网络不给力，请稍后再试");
                        }
                    }
                });
    }

    /** 登录页左上角的取消（返回）按钮 */
    public void setLmCancleVisible(boolean visible) {
        lmCancleVisible = visible;
    }

    public boolean isLmCancleVisible() {
        return lmCancleVisible;
    }

    /** 登录页底部的“不登录，随便看看” */
    public void setLmNoLoginToSeeVisible(boolean visible) {
        lmNoLoginToSeeVisible = visible;
    }

    public boolean isLmNoLoginToSeeVisible() {
        return lmNoLoginToSeeVisible;
    }

    /** 登录页上的“欢迎登录”文字 */
    public void setLMWelcomeToLogin(boolean visible) {
        lmWelcomeToLogin = visible;
    }

    public boolean isLMWelcomeToLogin() {
        return lmWelcomeToLogin;
    }

    public String getQqLoginAppID() {
        return UserCenterConfig.QQ_APP_ID;
    }

    /**
     * These colors are fixed. Only the title-bar and link colors come from the builder.
     */
    public int getBgColor() {
        return Color.rgb(245, 245, 245);
    }

    public int getBtnBgColorNormal() {
        return Color.rgb(48, 151, 253);
    }

    public int getBtnBgColorPressed() {
        return Color.rgb(39, 122, 204);
    }

    public int getLinkTextColorNormal() {
        return builder.linkTextColorNormal;
    }

    public int getLinkTextColorPressed() {
        return builder.linkTextColorPressed;
    }

    public int getChangePhotoTextColor() {
        return Color.rgb(51, 51, 51);
    }

    public int getChangePhotoItemBackColorNormal() {
        return Color.WHITE;
    }

    public int getChangePhotoItemBackColorPressed() {
        return Color.rgb(221, 221, 221);
    }

    // 各登录页上的入口开关
    public boolean isLoginByPhone_Reg() {
        // These switches all return a constant true and have no setters, so they cannot be turned
        // off at runtime.
        return true;
    }

    public boolean isLoginByPhone_LoginByMsg() {
        return true;
    }

    public boolean isLoginByPhone_ForgetPwd() {
        return true;
    }

    public boolean isLoginByPhone_OtherLogin() {
        return true;
    }

    public boolean isLoginByOther_Reg() {
        return true;
    }

    public boolean isLoginByOther_QQ() {
        return true;
    }

    public boolean isLoginByOther_ForgetPwd() {
        return true;
    }

    /**
     * 界面颜色
     */
    public static class Builder {

        /**
         * The fields are package-private so TitleBarView can read them directly. Each setter
         * returns this so calls can be chained, as in new
         * Builder().setTitleBarBgColor(a).setLinkTextColorNormal(b).
         */
        int titleBarBgColor = Color.rgb(48, 151, 253);
        int titleBarTextColorNormal = Color.WHITE;
        int titleBarTextColorPressed = Color.rgb(39, 122, 204);
        int linkTextColorNormal = Color.rgb(48, 151, 253);
        int linkTextColorPressed = Color.rgb(39, 122, 204);

        public Builder setTitleBarBgColor(int color) {
            titleBarBgColor = color;
            return this;
        }

        public Builder setTitleBarTextColorNormal(int color) {
            titleBarTextColorNormal = color;
            return this;
        }

        public Builder setTitleBarTextColorPressed(int color) {
            titleBarTextColorPressed = color;
            return this;
        }

        public Builder setLinkTextColorNormal(int color) {
            linkTextColorNormal = color;
            return this;
        }

        public Builder setLinkTextColorPressed(int color) {
            linkTextColorPressed = color;
            return this;
        }
    }
}
