/*
 * Parsed pay-order reply with a result flag read through getResult(), a message, the pay page url
 * and the order number. Every value apart from result is a string.
 */
package com.example.cxwrysdk.model;

/**
 * Reply of CenterToPay: the pay page url and the order number; money is set by the caller.
 */
public class PayMsg {

    private boolean result;
    private String msg;
    private String payUrl;
    private String billno;
    /**
     * money is a string, as is PaymentInfo.amount, so a value copied between them needs no
     * conversion.
     */
    private String money;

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

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
