/*
 * Callback pair reporting a result object or an integer error code.
 */
package com.example.cxwrysdk.common;

public interface ApiListenerInfo {
    void onSuccess(Object command);
    void onError( int errorMessage);
}
