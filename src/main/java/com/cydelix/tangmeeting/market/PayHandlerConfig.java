/*
 * Holds the WeChat app id for a PayHandler; it stays unset until setWxAppId is called.
 */
package com.cydelix.tangmeeting.market;

import androidx.annotation.NonNull;

public class PayHandlerConfig {
    @NonNull
    private String wxAppId;

    @NonNull
    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(@NonNull String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
