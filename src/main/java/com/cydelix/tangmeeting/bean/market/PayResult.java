package com.cydelix.tangmeeting.bean.market;

/**
 * Result reported back to the web page. payStatus is one of the PayStatusUtil constants, payType
 * a PayType value.
 */
public class PayResult {
    private int payStatus;

    private String orderId;

    private int payType;

    public PayResult(int payStatus, String orderId, int payType) {
        this.payStatus = payStatus;
        this.orderId = orderId;
        this.payType = payType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayType() {
        return payType;
    }
}
