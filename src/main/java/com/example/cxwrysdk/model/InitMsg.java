/*
 * Parsed init reply held as eight plain fields. result and msg report the outcome, and token,
 * sessid, qq, phone and fpwd can each be read and set. couponurl is the one field that can only be
 * set.
 */
package com.example.cxwrysdk.model;

/**
 * Reply of the init action: session token and sessid, service contacts and the forget-password page.
 */
public class InitMsg {

    private boolean result;
    private String msg;
    private String token;
    private String sessid;
    /**
     * qq and phone are kept as strings, so any leading zeros or separators in the reply stay as
     * they were received.
     */
    private String qq;
    private String phone;
    private String fpwd;
    private String couponurl;

    public boolean isResult() {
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFpwd() {
        return fpwd;
    }

    public void setFpwd(String fpwd) {
        this.fpwd = fpwd;
    }

    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
    }
}
