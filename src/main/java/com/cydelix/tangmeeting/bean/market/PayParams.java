package com.cydelix.tangmeeting.bean.market;

/**
 * Pay request sent by the web page, read by Gson. type is a PayType value; only the matching
 * alipay or wechat part is used.
 */
public class PayParams {
    private String orderId;

    private int type;

    private AlipayParams alipay;

    private WechatParams wechat;

    public String getOrderId() {
        return orderId;
    }

    public int getType() {
        return type;
    }

    public AlipayParams getAlipay() {
        return alipay;
    }

    public WechatParams getWechat() {
        return wechat;
    }
}
