package com.cydelix.http.util;

import com.cydelix.http.biz.resp.ReturnData;

/**
 * Raised by HttpMethods when a reply arrives but its ReturnData envelope is not valid (code is not
 * 0, or there is no data). BaseSubscriber turns it into onFailed(code, message, envelope).
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final ReturnData<?> returnData;

    public ApiException(ReturnData<?> returnData) {
        super(returnData == null ? "empty response" : returnData.msg);
        this.returnData = returnData;
        this.code = returnData == null ? BaseErrorCodes.EMPTY_RESPONSE : returnData.getCode();
    }

    public int getCode() {
        return code;
    }

    public ReturnData<?> getReturnData() {
        return returnData;
    }

    /**
     * Codes used when the envelope itself gives none.
     */
    public static class BaseErrorCodes {
        public static final int EMPTY_RESPONSE = -3;
    }
}
