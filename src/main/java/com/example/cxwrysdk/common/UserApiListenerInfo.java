package com.example.cxwrysdk.common;

/**
 * User centre callbacks set by CXWSDK.setUserListener; the host overrides what it needs.
 */
public class UserApiListenerInfo {
    /**
     * Does nothing unless overridden; data is passed through untyped.
     */
    public void onLogout(Object data) {
    }
}
