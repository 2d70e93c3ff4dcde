/*
 * Stand-in for the Alipay and WeChat payment SDKs (com.alipay.sdk PayTask and the WeChat
 * OpenSDK), which are not rebuilt here. The host app hands it in as it would hand in its real
 * bridge: TangInterface.setPayInterface(new UnpaidPayInterface()). It never charges anything and
 * always answers "unpaid": Alipay returns resultStatus "6001" (the user cancelled), WeChat reports
 * errCode -2 (cancelled) through WXPayManager, as the real WXPayEntryActivity would.
 */
package com.cydelix.stubs.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.bean.market.AlipayParams;
import com.cydelix.tangmeeting.bean.market.WechatParams;
import com.cydelix.tangmeeting.market.PayInterface;
import com.cydelix.tangmeeting.market.WXPayManager;

import java.util.HashMap;
import java.util.Map;

public class UnpaidPayInterface implements PayInterface {
    private static final String TAG = "UnpaidPayInterface";

    /** Alipay's code for "the user cancelled". */
    public static final String ALIPAY_STATUS_CANCELLED = "6001";

    /** WeChat's errCode for "the user cancelled". */
    public static final int WECHAT_CODE_CANCELLED = -2;

    @Override
    public Map<String, ?> alipay(Activity activity, AlipayParams alipayParams) {
        LogUtil.i(TAG, "alipay -> answering unpaid");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", ALIPAY_STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "payment not available");
        return result;
    }

    /**
     * The cancel answer is posted to the main thread, so it arrives after this call returns, like
     * the real SDK's callback.
     */
    @Override
    public void wechatPay(Activity activity, WechatParams wechatParams) {
        LogUtil.i(TAG, "wechatPay -> answering unpaid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WXPayManager.getInstance().notifyPayResp(WECHAT_CODE_CANCELLED);
            }
        });
    }
}
