/*
 * Single supplier method; the Tokens it returns hold every credential that
 * SmsManager.sendVerifyCode takes as separate strings.
 */
package com.pellalix.prd.sms.auth;

/**
 * 接入方提供新token的接口：缓存中没有可用token时在工作线程调用，返回null表示获取失败
 */
public interface TokenUpdater {
    Tokens getToken();
}
