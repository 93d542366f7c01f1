/*
 * Base for responses that carry a fixed flag saying whether a timeout applies.
 */
package com.pellalix.tools.requestqueue;

/**
 * 可带超时的请求应答基类
 */
public abstract class TimeoutResponse {
    protected final boolean needTimeout;

    public TimeoutResponse(boolean needTimeout) {
        this.needTimeout = needTimeout;
    }
}
