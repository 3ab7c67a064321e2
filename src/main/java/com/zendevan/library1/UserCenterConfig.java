/*
 * Holds the settings shared by the user-center code: the project sign that UserCenterSDK.init
 * writes, the QQ and WeChat app ids, the server host and the endpoint paths. The paths are
 * package-private, so only classes in this package, such as UserCenter2345Manager, build request
 * URLs from them, each by appending a path to HOST.
 */
package com.zendevan.library1;

/**
 * 用户中心的配置：项目签名、第三方应用 id、登录服务器的地址与接口路径。
 */
public class UserCenterConfig {

    /** 项目签名，由 UserCenterSDK.init 设为接入方的登录标识 */
    public static String MID;

    /**
     * A mutable static returned by UserCenterSDK.getQqLoginAppID; a change affects every later
     * read.
     */
    public static String QQ_APP_ID = "1100000000";

    public static String WECHAT_APP_ID = "wx0000000000000000";

    /**
     * Each path below starts with "/" and is appended directly to this value.
     */
    public static final String HOST = "https://login.example";

    static final String PHONE_STATUS = "/api/phone/status";
    static final String CAPTCHA_ENABLE = "/api/captcha/enable";
    static final String CAPTCHA = "/api/captcha";
    static final String PHONE_SEND_LOGIN_CODE = "/api/phone/sendLoginCode";
    static final String PHONE_SEND_REG_CODE_QUICK = "/api/phone/sendRegCodeQuick";
    static final String PHONE_SEND_REG_CODE = "/api/phone/sendRegCode";
    static final String LOGIN_PHONE_MSG = "/api/login/phoneMsg";
    static final String REG_PHONE_QUICK = "/api/reg/phoneQuick";
    static final String PHONE_CHECK_REG_CODE = "/api/phone/checkRegCode";
    static final String REG_PHONE = "/api/reg/phone";
    static final String LOGIN = "/api/login";
    static final String LOGIN_QQ = "/api/login/qq";
    static final String PWD_FIND_ACCOUNT = "/api/pwdFind/account";
    static final String PWD_FIND_SEND_CODE = "/api/pwdFind/sendCode";
    static final String PWD_FIND_CHECK_CODE = "/api/pwdFind/checkCode";
    static final String PWD_FIND_RESET = "/api/pwdFind/reset";
    static final String PASSWORD = "/api/password/edit";
    static final String SET_PASSWORD = "/api/password/set";
    static final String EMAIL_SEND_BIND_CODE = "/api/email/sendBindCode";
    static final String EMAIL_BIND = "/api/email/bind";
    static final String PHONE_SEND_VERIFY_CODE = "/api/phone/sendVerifyCode";
    static final String PHONE_CHECK_VERIFY_CODE = "/api/phone/checkVerifyCode";
    static final String EMAIL_SEND_VERIFY_CODE = "/api/email/sendVerifyCode";
    static final String EMAIL_CHECK_VERIFY_CODE = "/api/email/checkVerifyCode";
    static final String EMAIL_SEND_EDIT_CODE = "/api/email/sendEditCode";
    static final String EMAIL_EDIT = "/api/email/edit";
    static final String PHONE_SEND_BIND_CODE = "/api/phone/sendBindCode";
    static final String PHONE_BIND = "/api/phone/bind";
    static final String USER_INFO = "/api/user/info";
    static final String AVATAR_UPLOAD = "/api/avatar/upload";
    /**
     * Shared by the QQ and WeChat V4 logins, which tell the providers apart by the type field.
     */
    static final String THIRD_LOGIN_V4 = "/api/v4/login/third";
}
