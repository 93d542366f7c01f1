/*
 * Holds the login reply as plain private fields, mostly with a getter and a setter each. result
 * and msg give the outcome. time, uid, gametoken, uname and pwd describe the account. The
 * remaining strings carry a page url or a status value for each float ball page. Strings the reply
 * omits stay null, not empty.
 */
package com.example.cxwrysdk.model;

/**
 * Reply of the register, login and mobile login actions: the account and the float ball page urls.
 */
public class LoginMessage {

    private boolean result;
    private String msg;
    /**
     * time is kept as a string, the same type as AppConfig.time.
     */
    private String time;
    private String uid;
    private String gametoken;
    private String uname;
    private String pwd;
    /**
     * Each page url pairs with a status field further down, for example userurl with userurlstatus
     * and orderurl with orderurlstatus. Both sides are plain strings that are never converted
     * here.
     */
    private String userurl;
    private String orderurl;
    private String libaourl;
    private String giftmoneyurl;
    private String servicesurl;
    private String couponurl;
    /**
     * tuijianurl has no setter, so through this class's methods it can only be read. It stays null
     * unless the field is written directly.
     */
    private String tuijianurl;
    private String userurlstatus;
    private String orderurlstatus;
    /**
     * voucherurlstatus is the one status field without a url field of the same stem; the coupon
     * page url is held in couponurl.
     */
    private String voucherurlstatus;
    private String giftmoneyurlstatus;
    private String libaourlstatus;
    private String tuijianstatus;
    private String servicestatus;
    /**
     * validstatus has only a setter, so it can be stored but not read back through this class.
     */
    private String validstatus;

    /**
     * Named getResult, so callers use getResult() here but isResult() on InitMsg, PayConfig and
     * the certification replies.
     */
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserurl() {
        return userurl;
    }

    public void setUserurl(String userurl) {
        this.userurl = userurl;
    }

    public String getOrderurl() {
        return orderurl;
    }

    public void setOrderurl(String orderurl) {
        this.orderurl = orderurl;
    }

    public String getLibaourl() {
        return libaourl;
    }

    public void setLibaourl(String libaourl) {
        this.libaourl = libaourl;
    }

    public String getGiftmoneyurl() {
        return giftmoneyurl;
    }

    public void setGiftmoneyurl(String giftmoneyurl) {
        this.giftmoneyurl = giftmoneyurl;
    }

    public String getServicesurl() {
        return servicesurl;
    }

    public void setServicesurl(String servicesurl) {
        this.servicesurl = servicesurl;
    }

    public String getCouponurl() {
        return couponurl;
    }

    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
    }

    public String getTuijianurl() {
        return tuijianurl;
    }

    public String getUserurlstatus() {
        return userurlstatus;
    }

    public void setUserurlstatus(String userurlstatus) {
        this.userurlstatus = userurlstatus;
    }

    public String getOrderurlstatus() {
        return orderurlstatus;
    }

    public void setOrderurlstatus(String orderurlstatus) {
        this.orderurlstatus = orderurlstatus;
    }

    public String getVoucherurlstatus() {
        return voucherurlstatus;
    }

    public void setVoucherurlstatus(String voucherurlstatus) {
        this.voucherurlstatus = voucherurlstatus;
    }

    public String getGiftmoneyurlstatus() {
        return giftmoneyurlstatus;
    }

    public void setGiftmoneyurlstatus(String giftmoneyurlstatus) {
        this.giftmoneyurlstatus = giftmoneyurlstatus;
    }

    public String getLibaourlstatus() {
        return libaourlstatus;
    }

    public void setLibaourlstatus(String libaourlstatus) {
        this.libaourlstatus = libaourlstatus;
    }

    public String getTuijianstatus() {
        return tuijianstatus;
    }

    public void setTuijianstatus(String tuijianstatus) {
        this.tuijianstatus = tuijianstatus;
    }

    public String getServicestatus() {
        return servicestatus;
    }

    public void setServicestatus(String servicestatus) {
        this.servicestatus = servicestatus;
    }

    public void setValidstatus(String validstatus) {
        this.validstatus = validstatus;
    }
}
