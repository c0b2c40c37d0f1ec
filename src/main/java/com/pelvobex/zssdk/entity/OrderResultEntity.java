/*
 * Holds one order's trade result as a plain bean: a trade number, an integer status and that
 * status's display name, each stored and read unchanged through its setter and getter.
 */
package com.pelvobex.zssdk.entity;

public class OrderResultEntity {

    private String TradeNo;
    private int TradeStatus;
    private String TradeStatusName;

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String TradeNo) {
        this.TradeNo = TradeNo;
    }

    public int getTradeStatus() {
        return TradeStatus;
    }

    public void setTradeStatus(int TradeStatus) {
        this.TradeStatus = TradeStatus;
    }

    public String getTradeStatusName() {
        return TradeStatusName;
    }

    public void setTradeStatusName(String TradeStatusName) {
        this.TradeStatusName = TradeStatusName;
    }
}
