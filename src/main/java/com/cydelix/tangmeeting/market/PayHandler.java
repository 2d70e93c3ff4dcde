/*
 * Connects a payment page in a WebView to Alipay and WeChat payment through the SDK's
 * PayInterface. Results go back to the page by calling its JavaScript refreshPayResult. pay parses
 * the encoded parameters, stores the order id and dispatches by type. Alipay runs on an io thread
 * and delivers its result on the main thread. WeChat is launched on the UI thread, and its result
 * arrives later through WXPayManager, which this handler joins on construction. destroy
 * unregisters from WXPayManager and drops pending Alipay work.
 */
package com.cydelix.tangmeeting.market;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.market.AlipayParams;
import com.cydelix.tangmeeting.bean.market.PayParams;
import com.cydelix.tangmeeting.bean.market.PayResult;
import com.cydelix.tangmeeting.bean.market.PayType;
import com.cydelix.tangmeeting.bean.market.WechatParams;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.util.market.JsonUtil;
import com.cydelix.tangmeeting.util.market.PayAppUtil;
import com.cydelix.tangmeeting.util.market.PayStatusUtil;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PayHandler implements WXPayManager.WXPayRespListener {
    private static final String TAG = "PayHandler";

    /**
     * Set by each pay call and attached to every result, including the later WeChat callback, so
     * results carry whichever order id the latest pay stored.
     */
    @Nullable
    private String orderId;

    /**
     * Collects Alipay subscriptions so destroy can dispose them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @NonNull
    private WebView webView;

    @NonNull
    private PayHandlerConfig config;

    @NonNull
    private Activity activity;

    private PayHandler() {}

    /**
     * 构造方法
     * @param activity  Activity
     * @param webView   用于回传支付结果的 WebView
     * @param config    配置
     */
    public PayHandler(@NonNull Activity activity, @NonNull WebView webView,
                      @NonNull PayHandlerConfig config) {
        this.activity = activity;
        this.webView = webView;
        this.config = config;
        // From here until destroy, onWXPayResp receives every WeChat result broadcast through
        // WXPayManager.
        WXPayManager.getInstance().registerPayResp(this);
    }

    /**
     * Runs off the main thread; anything touching the UI is posted to the activity's UI thread.
     */
    @WorkerThread
    public void pay(String encodedParams) {
        LogUtil.i(TAG, "pay -> encodedParams = " + Base64.encodeToString(encodedParams.getBytes(), Base64.DEFAULT));
        // A null result means parsing failed, and the page then receives no result at all.
        PayParams payParams = JsonUtil.json2PayParams(encodedParams);
        if (payParams == null) {
            LogUtil.w(TAG, "pay -> payParams is null, return");
            return;
        }
        // orderId is stored before the interface check, so it is updated even when no payment is
        // started.
        orderId = payParams.getOrderId();
        int payType = payParams.getType();
        if (getPayInterface() == null) {
            LogUtil.w(TAG, "pay -> getPayInterface null, return");
            return;
        }
        // Any type other than ALIPAY or WECHAT falls through with no payment and no report.
        if (payType == PayType.ALIPAY.getValue()) {
            alipay(payParams.getAlipay());
        } else if (payType == PayType.WECHAT.getValue()) {
            wechatPay(payParams.getWechat());
        }
    }

    /**
     * 进行支付宝支付
     * @param alipayParams  支付宝支付参数
     */
    private void alipay(@Nullable final AlipayParams alipayParams) {
        if(alipayParams == null || alipayParams.getOrderInfo() == null) {
            LogUtil.w(TAG, "alipay -> invalid alipayParams");
            return;
        }
        if (!PayAppUtil.isAlipayInstalled(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.w(TAG, "alipay -> alipay not installed");
                    QsToast.show(activity, activity.getString(R.string.gnet_alipay_not_intalled_tip));
                }
            });
            return;
        }

        // The SDK alipay call runs on the io scheduler. Its "resultStatus" string is mapped to a
        // common pay status, and the PayResult is handed to refreshPayResult on the main thread.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<PayResult>() {
                @Override
                public void subscribe(ObservableEmitter<PayResult> emitter) throws Exception {
                    Map<String, ?> result = getPayInterface().alipay(activity, alipayParams);
                    String resultStatus = (String) result.get("resultStatus");
                    int payStatus = PayStatusUtil.alipayStatus2PayStatus(resultStatus);
                    emitter.onNext(new PayResult(payStatus, orderId, PayType.ALIPAY.getValue()));
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PayResult>() {
                @Override
                public void accept(PayResult payResult) throws Exception {
                    refreshPayResult(payResult);
                }
            });
        compositeDisposable.add(disposable);
    }

    /**
     * 发起微信支付
     * @param wechatParams  微信支付参数
     */
    private void wechatPay(@Nullable final WechatParams wechatParams) {
        if(wechatParams == null) {
            LogUtil.w(TAG, "wechatPay -> invalid wechatParams");
            return;
        }
        // The install check and the launch both run on the UI thread; the outcome arrives later
        // through onWXPayResp, not here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PayAppUtil.isWechatInstalled(activity)) {
                    LogUtil.w(TAG, "wechatPay -> wx not installed");
                    QsToast.show(activity, activity.getString(R.string.gnet_wx_not_intalled_tip));
                    return;
                }
                getPayInterface().wechatPay(activity, wechatParams);
            }
        });
    }

    /**
     * Maps the WeChat error code through PayStatusUtil and reports it under the order id from the
     * latest pay call.
     */
    @Override
    public void onWXPayResp(int errCode) {
        int  payStatus = PayStatusUtil.wechatCode2PayStatus(errCode);
        refreshPayResult(new PayResult(payStatus, orderId, PayType.WECHAT.getValue()));
    }

    /**
     * 通知webView，刷新订单状态
     * @param payResult  支付结果
     */
    private void refreshPayResult(@NonNull PayResult payResult) {
        // The JSON is placed inside single quotes in a javascript: URL, so the page function
        // receives it as one string argument.
        String result2Json = JsonUtil.payResult2Json(payResult);
        LogUtil.i(TAG, "refreshPayResult -> loadJson = " + result2Json);
        try {
            webView.loadUrl("javascript:refreshPayResult('" + result2Json + "')");
        } catch (Exception e) {
            LogUtil.w(TAG, "refreshPayResult -> ", e);
        }
    }

    /**
     * clear disposes outstanding Alipay subscriptions, so their results no longer reach
     * refreshPayResult after this call.
     */
    void destroy() {
        WXPayManager.getInstance().unregisterPayResp(this);
        compositeDisposable.clear();
    }

    /**
     * Fetched from TangInterface on every use instead of being cached, so each call sees the
     * current instance.
     */
    private PayInterface getPayInterface() {
        return TangInterface.getPayInterface();
    }
}
