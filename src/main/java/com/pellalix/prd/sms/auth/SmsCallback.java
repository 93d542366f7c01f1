/*
 * Single-method receiver for a Ret; SmsManager.sendVerifyCode itself returns its Ret directly.
 */
package com.pellalix.prd.sms.auth;

/**
 * 发送验证码结果回调（主线程）
 */
public interface SmsCallback {
    void onResult(Ret ret);
}
