/*
 * Login result of the V4 third-party login: the account id and its login cookie.
 */
package com.zendevan.library1.model;

/**
 * V4 登录接口返回的登录信息
 */
public class LoginModelV4 {

    public String uid;
    public String cookie;
}
