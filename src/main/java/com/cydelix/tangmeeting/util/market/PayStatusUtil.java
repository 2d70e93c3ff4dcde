package com.cydelix.tangmeeting.util.market;

/**
 * Maps the payment SDKs' result codes to the pay status reported to the web page.
 */
public class PayStatusUtil {
    /** Payment failed or the result is unknown. */
    public static final int PAY_STATUS_FAILED = 0;
    /** Payment done. */
    public static final int PAY_STATUS_SUCCESS = 1;
    /** Payment submitted but not confirmed yet; the page should check the order. */
    public static final int PAY_STATUS_PROCESSING = 2;
    /** The user cancelled. */
    public static final int PAY_STATUS_CANCEL = 3;

    private PayStatusUtil() {
    }

    /**
     * Alipay resultStatus: "9000" paid, "8000" processing, "6004" result unknown (treated as
     * processing), "6001" cancelled, anything else (including null) failed.
     */
    public static int alipayStatus2PayStatus(String resultStatus) {
        if ("9000".equals(resultStatus)) {
            return PAY_STATUS_SUCCESS;
        } else if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
            return PAY_STATUS_PROCESSING;
        } else if ("6001".equals(resultStatus)) {
            return PAY_STATUS_CANCEL;
        }
        return PAY_STATUS_FAILED;
    }

    /**
     * WeChat errCode: 0 paid, -2 cancelled, anything else failed.
     */
    public static int wechatCode2PayStatus(int errCode) {
        if (errCode == 0) {
            return PAY_STATUS_SUCCESS;
        } else if (errCode == -2) {
            return PAY_STATUS_CANCEL;
        }
        return PAY_STATUS_FAILED;
    }
}
