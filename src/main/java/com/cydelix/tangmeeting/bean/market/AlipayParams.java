package com.cydelix.tangmeeting.bean.market;

/**
 * Alipay part of the pay parameters: the signed order string passed to the Alipay SDK.
 */
public class AlipayParams {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
