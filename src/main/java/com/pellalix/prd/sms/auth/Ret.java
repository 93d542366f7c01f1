/*
 * Immutable send result; code and msg have getters, while requestId can be read only through
 * toString.
 */
package com.pellalix.prd.sms.auth;

/**
 * 发送验证码的结果：返回码、说明与请求id
 */
public class Ret {
    private final String code;
    private final String msg;
    /**
     * SmsManager.sendVerifyCode copies the caller's request id into this field on success and on
     * failure alike.
     */
    private final String requestId;

    public Ret(String code, String msg, String requestId) {
        this.code = code;
        this.msg = msg;
        this.requestId = requestId;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "Ret{code=" + code + ", msg=" + msg + ", requestId=" + requestId + "}";
    }
}
