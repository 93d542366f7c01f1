/*
 * Carries no arguments, so the implementer learns only that the step finished.
 */
package com.oblelio.fusionsdk.adapter;

/**
 * 适配器在融合登录校验成功后的回调
 */
public interface IAdapterCallback {
    void onCallback();
}
