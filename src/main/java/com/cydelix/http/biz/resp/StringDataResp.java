package com.cydelix.http.biz.resp;

import androidx.annotation.Keep;

/**
 * The whole envelope of a reply whose payload is a plain string (e.g. the result of using a
 * coupon).
 */
@Keep
public class StringDataResp extends ReturnData<String> {
}
