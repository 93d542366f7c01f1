/*
 * Mutable holder of a channel login result; JyApiManager.callLoginAccount sends accountName as
 * account and sends ext as a JSON object, which is empty when ext is null.
 */
package com.oblelio.fusionsdk.entity;

import java.util.Map;

/**
 * 渠道登录结果：渠道账号及送往融合服务器校验的扩展参数
 */
public class ApiLoginAccount {
    public String accountName;
    public Map<String, String> ext;

    public ApiLoginAccount(String accountName, Map<String, String> ext) {
        this.accountName = accountName;
        this.ext = ext;
    }
}
