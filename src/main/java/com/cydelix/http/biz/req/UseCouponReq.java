package com.cydelix.http.biz.req;

import androidx.annotation.Keep;

/**
 * Request body for using one of the user's coupons in a conference, sent as JSON:
 * {"userId": 123, "confId": "..."}.
 */
@Keep
public class UseCouponReq {
    private final int userId;
    private final String confId;

    public UseCouponReq(int userId, String confId) {
        this.userId = userId;
        this.confId = confId;
    }

    public int getUserId() {
        return userId;
    }

    public String getConfId() {
        return confId;
    }
}
