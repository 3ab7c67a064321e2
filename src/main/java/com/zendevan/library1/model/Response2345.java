package com.zendevan.library1.model;

/**
 * 用户中心接口的通用返回：code 200 为成功，其余为失败（msg 为原因）。
 */
public class Response2345 {

    public int code;
    public String msg;
    /** data 原样（JSON 文本） */
    public String data;
    /** 登录态 cookie（登录、注册成功时返回） */
    public String cookie;
    /** 本次请求的会话 cookie（响应头 Set-Cookie），图形验证码与短信验证码都绑在该会话上 */
    public String Set_Cookie;

    @Override
    public String toString() {
        return "Response2345{code=" + code + ", msg=" + msg + ", data=" + data + ", Set_Cookie=" + Set_Cookie + "}";
    }
}
