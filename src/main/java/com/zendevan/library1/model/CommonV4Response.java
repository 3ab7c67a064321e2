/*
 * Generic envelope for V4 replies: a status code, a message and a typed data payload.
 */
package com.zendevan.library1.model;

/**
 * V4 接口的通用返回
 */
public class CommonV4Response<T> {

    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        // Any other code is a failure, including 0 when the code field is absent.
        return code == 200;
    }

    @Override
    public String toString() {
        return "CommonV4Response{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
