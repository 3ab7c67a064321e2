/*
 * Builds one UserCenterRequest per user-center endpoint, all sharing a single OkHttpClient. Each
 * public method names an endpoint path and lists its form fields as alternating name/value
 * strings. request turns these into an ordered map, drops pairs whose value is null, and appends
 * the path to UserCenterConfig.HOST. Nothing is sent here: the caller adds a tag, image target or
 * file as needed and then calls execute on the returned request.
 */
package com.zendevan.library1;

import android.content.Context;
import android.widget.ImageView;

import com.fennefen.http.ServerRoute;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.network.request.UserCenterRequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 用户中心的请求入口：每个方法构造一个对应接口的 UserCenterRequest。
 * sessionId / cookie 作为请求的 Cookie 头发出。
 */
public class UserCenter2345Manager {

    /**
     * Created by getInstance on first use and shared by the whole process.
     */
    private static UserCenter2345Manager instance;

    /**
     * One client, routed through the ServerRoute proxy selector, serves every request; that is why
     * cancelRequest can find every call in its dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().proxySelector(new ServerRoute()).build();

    public static synchronized UserCenter2345Manager getInstance() {
        if (instance == null) {
            instance = new UserCenter2345Manager();
        }
        return instance;
    }

    /**
     * Comes from UserCenterSDK, so it is null until UserCenterSDK.init has run.
     */
    public Context getApplicationContext() {
        return UserCenterSDK.getInstance().getContext();
    }

    /** 取消带该 tag 的请求 */
    public void cancelRequest(String tag) {
        // tag must be non-null. It only matches requests whose setRequestTag was called before
        // execute, because the tag is fixed when the request is built.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // Running calls are checked too. OkHttp reports a cancelled call through onFailure, so its
        // callback gets an error rather than silence.
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** 手机号是否已注册：data 为 {"status":"1"} 已注册，{"status":"0"} 未注册 */
    public UserCenterRequest getPhoneStatus(String sessionId, String mid, String phone) {
        return post(UserCenterConfig.PHONE_STATUS, sessionId, "mid", mid, "phone", phone);
    }

    /** 发短信前是否要图形验证码：200 要，201 不要 */
    public UserCenterRequest isEnableShowCaptcha(String sessionId, String mid, String phone) {
        return post(UserCenterConfig.CAPTCHA_ENABLE, sessionId, "mid", mid, "phone", phone);
    }

    /** 图形验证码，显示到 imageView */
    public UserCenterRequest captcha(String sessionId, ImageView imageView, int placeholder) {
        // A GET with no query fields. into stores the target view that execute(ImageCallback)
        // needs, so the returned request is ready for that overload.
        return request(true, UserCenterConfig.CAPTCHA, sessionId).into(imageView, placeholder);
    }

    public UserCenterRequest phoneSendLoginCode(String sessionId, String mid, String phone, String captcha, boolean needCaptcha) {
        return sendCode(UserCenterConfig.PHONE_SEND_LOGIN_CODE, sessionId, mid, phone, captcha, needCaptcha);
    }

    public UserCenterRequest phoneSendRegCodeQuick(String sessionId, String mid, String phone, String captcha, boolean needCaptcha) {
        return sendCode(UserCenterConfig.PHONE_SEND_REG_CODE_QUICK, sessionId, mid, phone, captcha, needCaptcha);
    }

    public UserCenterRequest phoneSendRegCode(String sessionId, String mid, String phone, String captcha, boolean needCaptcha) {
        return sendCode(UserCenterConfig.PHONE_SEND_REG_CODE, sessionId, mid, phone, captcha, needCaptcha);
    }

    public UserCenterRequest loginPhoneMsg(String sessionId, String mid, String phone, String code) {
        return post(UserCenterConfig.LOGIN_PHONE_MSG, sessionId, "mid", mid, "phone", phone, "code", code);
    }

    public UserCenterRequest regPhoneQuick(String sessionId, String mid, String phone, String code) {
        return post(UserCenterConfig.REG_PHONE_QUICK, sessionId, "mid", mid, "phone", phone, "code", code);
    }

    public UserCenterRequest phoneCheckRegCode(String mid, String phone, String code) {
        // No cookie is passed here or in regPhone, so these two requests carry no Cookie header.
        return post(UserCenterConfig.PHONE_CHECK_REG_CODE, null, "mid", mid, "phone", phone, "code", code);
    }

    public UserCenterRequest regPhone(String mid, String phone, String password, String code) {
        return post(UserCenterConfig.REG_PHONE, null, "mid", mid, "phone", phone, "password", password, "code", code);
    }

    /** 帐号（手机号、用户名或邮箱）密码登录；needCaptcha 时带上图形验证码 */
    public UserCenterRequest login(String sessionId, String username, String password, String captcha, boolean needCaptcha) {
        // When needCaptcha is false, captcha becomes null and is left out of the form. For
        // example, login(s, "u", "p", "1234", false) posts only username and password.
        return post(UserCenterConfig.LOGIN, sessionId, "username", username, "password", password,
                "captcha", needCaptcha ? captcha : null);
    }

    /** 以 QQ 授权的 access_token 登录 */
    public UserCenterRequest qqLogin(String accessToken) {
        return post(UserCenterConfig.LOGIN_QQ, null, "access_token", accessToken);
    }

    /** V4：以 QQ 授权的 access_token 登录，data 为 LoginModelV4 */
    public UserCenterRequest qqThirdLogin(String accessToken) {
        // mid is read from UserCenterConfig.MID at call time rather than passed in. Both V4 logins
        // post the same three fields and differ only in type.
        return post(UserCenterConfig.THIRD_LOGIN_V4, null, "mid", UserCenterConfig.MID, "type", "qq", "token", accessToken);
    }

    /** V4：以微信授权的 code 登录，data 为 LoginModelV4 */
    public UserCenterRequest wxThirdLogin(String code) {
        return post(UserCenterConfig.THIRD_LOGIN_V4, null, "mid", UserCenterConfig.MID, "type", "weixin", "token", code);
    }

    /** 找回密码第一步：查帐号绑定的手机与邮箱，会话（Set_Cookie）记住该帐号 */
    public UserCenterRequest pwdFindAccount(String account) {
        return post(UserCenterConfig.PWD_FIND_ACCOUNT, null, "username", account);
    }

    /** type 为 phone 或 email */
    public UserCenterRequest pwdFindSendCode(String cookie, String type) {
        // The cookie here is meant to be the Set_Cookie returned by pwdFindAccount, which links
        // this step to the account found there.
        return post(UserCenterConfig.PWD_FIND_SEND_CODE, cookie, "type", type);
    }

    public UserCenterRequest pwdFindCheckCode(String cookie, String type, String code) {
        return post(UserCenterConfig.PWD_FIND_CHECK_CODE, cookie, "type", type, "code", code);
    }

    public UserCenterRequest findPwd(String cookie, String from, String code, String password) {
        // The from argument is sent under the field name type, as in pwdFindSendCode and
        // pwdFindCheckCode.
        return post(UserCenterConfig.PWD_FIND_RESET, cookie, "type", from, "code", code, "password", password);
    }

    /** 修改登录密码（cookie 为登录态），成功时返回新的 cookie */
    public UserCenterRequest password(String cookie, String oldPassword, String newPassword) {
        return post(UserCenterConfig.PASSWORD, cookie, "old_password", oldPassword, "password", newPassword);
    }

    /** 没有密码的帐号（如短信快速注册）首次设置密码，成功时返回新的 cookie */
    public UserCenterRequest setPassword(String cookie, String mid, String password) {
        return post(UserCenterConfig.SET_PASSWORD, cookie, "mid", mid, "password", password);
    }

    public UserCenterRequest emailSendBindCode(String cookie, String mid, String email) {
        return post(UserCenterConfig.EMAIL_SEND_BIND_CODE, cookie, "mid", mid, "email", email);
    }

    public UserCenterRequest emailBind(String cookie, String mid, String email, String code) {
        return post(UserCenterConfig.EMAIL_BIND, cookie, "mid", mid, "email", email, "code", code);
    }

    /** 向帐号已绑定的手机发验证码（修改绑定前验证身份） */
    public UserCenterRequest phoneSendVerifyCode(String cookie, String mid) {
        return post(UserCenterConfig.PHONE_SEND_VERIFY_CODE, cookie, "mid", mid);
    }

    public UserCenterRequest phoneCheckVerifyCode(String cookie, String mid, String code) {
        return post(UserCenterConfig.PHONE_CHECK_VERIFY_CODE, cookie, "mid", mid, "code", code);
    }

    /** 向帐号已绑定的邮箱发验证码（修改绑定前验证身份） */
    public UserCenterRequest emailSendVerifyCode(String cookie, String mid) {
        return post(UserCenterConfig.EMAIL_SEND_VERIFY_CODE, cookie, "mid", mid);
    }

    public UserCenterRequest emailCheckVerifyCode(String cookie, String mid, String code) {
        return post(UserCenterConfig.EMAIL_CHECK_VERIFY_CODE, cookie, "mid", mid, "code", code);
    }

    /** 向新邮箱发验证码；verifyCode 为 from（phone 或 email）验证身份时通过的验证码 */
    public UserCenterRequest emailSendEditCode(String cookie, String mid, String email, String verifyCode, String from) {
        return post(UserCenterConfig.EMAIL_SEND_EDIT_CODE, cookie, "mid", mid, "email", email,
                "verify_code", verifyCode, "from", from);
    }

    public UserCenterRequest emailEdit(String cookie, String mid, String email, String code) {
        return post(UserCenterConfig.EMAIL_EDIT, cookie, "mid", mid, "email", email, "code", code);
    }

    /** 向要绑定的新手机发验证码 */
    public UserCenterRequest phoneSendBindCode(String cookie, String mid, String phone) {
        return post(UserCenterConfig.PHONE_SEND_BIND_CODE, cookie, "mid", mid, "phone", phone);
    }

    /** 帐号绑定（更换为）新手机 */
    public UserCenterRequest phoneBind(String cookie, String mid, String phone, String code) {
        return post(UserCenterConfig.PHONE_BIND, cookie, "mid", mid, "phone", phone, "code", code);
    }

    /** 登录态（cookie）所属帐号：data 为 {"passid","phone","username"} */
    public UserCenterRequest userInfo(String cookie) {
        // Sends no form fields, so the POST body is an empty form and only the Cookie header
        // identifies the account.
        return post(UserCenterConfig.USER_INFO, cookie);
    }

    /** 上传头像（cookie 为登录态），文件放在 multipart 的 avatar 字段，成功时 data 为 {"avatar": 新头像地址} */
    public UserCenterRequest uploadAvatar(String cookie, String mid, File avatar) {
        // Chaining file makes build send a multipart body, with mid as a text part and the avatar
        // file as the last part.
        return post(UserCenterConfig.AVATAR_UPLOAD, cookie, "mid", mid).file("avatar", avatar);
    }

    private UserCenterRequest sendCode(String path, String sessionId, String mid, String phone, String captcha, boolean needCaptcha) {
        // All three send-code endpoints share this, so they drop captcha the same way login does
        // when needCaptcha is false.
        return post(path, sessionId, "mid", mid, "phone", phone, "captcha", needCaptcha ? captcha : null);
    }

    private UserCenterRequest post(String path, String cookie, String... namesAndValues) {
        return request(false, path, cookie, namesAndValues);
    }

    private UserCenterRequest request(boolean get, String path, String cookie, String... namesAndValues) {
        // LinkedHashMap keeps the fields in the order given, and build writes them in that order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Steps two at a time, so the arguments must be whole name/value pairs. For example,
        // ("mid", null, "phone", "138") gives {phone=138}.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        // HOST and path are joined as plain strings, so each path has to begin with "/".
        return new UserCenterRequest(client, get, UserCenterConfig.HOST + path, params, cookie);
    }
}
