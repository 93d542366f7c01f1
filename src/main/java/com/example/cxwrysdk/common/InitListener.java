/*
 * Callback pair for init: Success with a message, or fail with a message.
 */
package com.example.cxwrysdk.common;

public interface InitListener {
    void Success(String msg);

    void fail(String msg);
}
