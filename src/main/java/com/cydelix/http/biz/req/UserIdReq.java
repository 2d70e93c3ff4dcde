package com.cydelix.http.biz.req;

import androidx.annotation.Keep;

/**
 * Request body that names a user, sent as JSON: {"userId": 123}.
 */
@Keep
public class UserIdReq {
    private int userId;

    public UserIdReq() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
