package com.cydelix.tangmeeting.bean.market;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat part of the pay parameters, the fields of a WeChat pay request as read by Gson.
 */
public class WechatParams {
    private String appid;

    private String partnerid;

    private String prepayid;

    @SerializedName("package")
    private String packageValue;

    private String noncestr;

    private String timestamp;

    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
