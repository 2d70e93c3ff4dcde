package com.cydelix.tangmeeting.market;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.cydelix.tangmeeting.bean.market.AlipayParams;
import com.cydelix.tangmeeting.bean.market.WechatParams;

import java.util.Map;

/**
 * Bridge to the payment SDKs, handed in by the host app through TangInterface.setPayInterface.
 */
public interface PayInterface {

    /**
     * Runs an Alipay payment and blocks until it ends; call it off the main thread.
     *
     * @return the SDK's result map; its "resultStatus" entry is a String code such as "9000"
     */
    @WorkerThread
    Map<String, ?> alipay(Activity activity, AlipayParams alipayParams);

    /**
     * Starts a WeChat payment. The result arrives later through WXPayManager.notifyPayResp.
     */
    void wechatPay(Activity activity, WechatParams wechatParams);
}
