/*
 * Immutable fusion order whose four values are fixed at construction and read back only through
 * getters.
 */
package com.oblelio.fusionsdk.entity;

/**
 * 融合订单
 */
public class FsOrderInfo {
    private final String fsBillNo;
    private final String goodsId;
    private final String goodsName;
    /**
     * callPayNotify sends this as String.valueOf(payMoney), so an amount of 6 goes out as "6.0".
     */
    private final double payMoney;

    public FsOrderInfo(String fsBillNo, String goodsId, String goodsName, double payMoney) {
        this.fsBillNo = fsBillNo;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.payMoney = payMoney;
    }

    public String getFsBillNo() {
        return fsBillNo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getPayMoney() {
        return payMoney;
    }
}
