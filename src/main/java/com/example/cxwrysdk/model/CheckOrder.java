package com.example.cxwrysdk.model;

/**
 * Reply of the order check: true once the order is paid.
 */
public class CheckOrder {

    /**
     * A reply that never sets result reads as false, that is, not paid.
     */
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
