/*
 * Holds one coupon as parsed strings. id, title and detail can be read back, while coupon_id,
 * amount and coupon_name have setters only. CouponAdapter uses getCoupon_title() as the text of
 * each row.
 */
package com.example.cxwrysdk.model;

/**
 * One coupon of the pay config.
 */
public class CouponBean {

    private String coupon_id;
    private String id;
    /**
     * A null title is passed straight to setText in CouponAdapter.
     */
    private String coupon_title;
    private String detail;
    private String amount;
    private String coupon_name;

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_title() {
        return coupon_title;
    }

    public void setCoupon_title(String coupon_title) {
        this.coupon_title = coupon_title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }
}
