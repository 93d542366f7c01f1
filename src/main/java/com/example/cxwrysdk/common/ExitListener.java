/*
 * Callback pair for the exit flow: ExitSuccess with a message, or fail with a message.
 */
package com.example.cxwrysdk.common;

public interface ExitListener {
    void ExitSuccess(String msg);

    void fail(String msg);
}
