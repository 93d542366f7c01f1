package com.example.cxwrysdk.model;

/**
 * Reply of the SMS code, logout and password reset actions.
 */
public class Msg {

    /**
     * Shared by several actions; result is false unless the reply sets it.
     */
    private boolean result;
    private String msg;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
