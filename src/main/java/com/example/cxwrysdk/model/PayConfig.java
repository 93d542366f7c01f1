/*
 * Parsed pay-config reply held in plain fields. glod can only be set, while money and rate are
 * longs read through getters. paylist and couponBean are lists held by reference, so changes made
 * through a returned list are seen by this object.
 */
package com.example.cxwrysdk.model;

import java.util.List;

/**
 * Reply of GetPay: balance, rate, pay methods and coupons.
 */
public class PayConfig {

    private boolean result;
    private String msg;
    private long glod;
    private long money;
    private long rate;
    /**
     * Each PayData entry describes one pay method. couponBean is the list CouponAdapter can
     * display.
     */
    private List<PayData> paylist;
    private List<CouponBean> couponBean;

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

    public void setGlod(long glod) {
        this.glod = glod;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public List<PayData> getPaylist() {
        return paylist;
    }

    public void setPaylist(List<PayData> paylist) {
        this.paylist = paylist;
    }

    public List<CouponBean> getCouponBean() {
        return couponBean;
    }

    public void setCouponBean(List<CouponBean> couponBean) {
        this.couponBean = couponBean;
    }
}
