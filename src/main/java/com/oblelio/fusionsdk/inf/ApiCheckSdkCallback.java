/*
 * Receives the outcome of JyApiManager.callCheckSdk on the main thread, together with the raw
 * reply text.
 */
package com.oblelio.fusionsdk.inf;

/**
 * SDK校验结果：isPass 为服务器是否放行该SDK，result 为服务器的应答
 */
public interface ApiCheckSdkCallback {
    void onCheckSdkCallback(boolean isPass, String result);
}
