/*
 * Envelope of the upgrade response: a status code, a message and the update data. It has only
 * getters and setters and checks nothing itself, so callers test the code against the success
 * values.
 */
package com.jaltetor.upgradecore.bean;

/**
 * 升级接口的返回：code 200、201、202 为成功
 */
public class CommonResponse {

    private int code;
    private String msg;
    private UnityUpdateResponse data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UnityUpdateResponse getData() {
        return data;
    }

    public void setData(UnityUpdateResponse data) {
        this.data = data;
    }
}
