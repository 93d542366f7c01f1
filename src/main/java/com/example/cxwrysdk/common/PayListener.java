/*
 * Callback pair reporting whether a payment succeeded or failed.
 */
package com.example.cxwrysdk.common;

public interface PayListener {
    void onSuccess();

    void onFail();
}
