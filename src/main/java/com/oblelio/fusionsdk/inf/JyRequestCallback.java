/*
 * JyApiManager.post calls this on the main thread and discards the returned boolean.
 */
package com.oblelio.fusionsdk.inf;

/**
 * 融合服务器请求结果：desc 为服务器的应答（JSON）
 */
public interface JyRequestCallback {
    boolean onRequestCallback(int requestId, boolean isSuccess, String desc);
}
