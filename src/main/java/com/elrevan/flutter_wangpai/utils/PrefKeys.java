package com.elrevan.flutter_wangpai.utils;

public class PrefKeys {

    public static final String sessionFlag = "I";
    /**
     * passid key
     */
    public static final String passidKey = "passid";

    /**
     * uid key
     */
    public static final String uidKey = "uid";

    /**
     * phone key
     */
    public static final String phoneKey = "phone";

    /**
     * syncCode key
     */
    public static final String syncCodeKey = "syncCode";

    /**
     * fp key
     */
    public static final String fpKey = "fp";

    /**
     * ticket key
     */
    public static final String ticketKey = "ticket";

    /**
     * 是否成功更新cookie 标识
     */
    public static final String updateCookieKey = "is_update_cookie";

    /**
     *  推送key
     */
    public static final String pushKey = "push_key";



}
