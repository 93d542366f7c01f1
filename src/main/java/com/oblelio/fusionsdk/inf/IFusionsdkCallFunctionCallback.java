package com.oblelio.fusionsdk.inf;

/**
 * callFunction 的结果回调
 */
public interface IFusionsdkCallFunctionCallback {
}
