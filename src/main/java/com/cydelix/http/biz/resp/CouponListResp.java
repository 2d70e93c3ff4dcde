package com.cydelix.http.biz.resp;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The whole envelope of the coupon-list reply; getData() is the user's coupons.
 * Field names are read by reflection (Gson), so they must equal the JSON keys.
 */
@Keep
public class CouponListResp extends ReturnData<List<CouponListResp.Coupon>> {

    /**
     * One coupon the user holds. Only the id is needed to use it.
     */
    @Keep
    public static class Coupon {
        private String id;

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return "Coupon{id='" + id + "'}";
        }
    }
}
