package com.cydelix.tangmeeting.bean.market;

/**
 * Payment channels, with the int value used in the page's pay parameters ("type") and in
 * PayResult.payType.
 */
public enum PayType {
    ALIPAY(1),
    WECHAT(2);

    private final int value;

    PayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
