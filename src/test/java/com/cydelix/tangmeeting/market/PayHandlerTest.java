/*
 * Checks PayHandler, which takes a JSON pay request from a WebView page. It passes type 1 (an
 * alipay object) or type 2 (a wechat object) to the host's pay interface when the matching app is
 * installed. It reports the result to the page by loading a javascript:refreshPayResult URL. Page
 * records the URLs it loads and registers its handler so tearDown can destroy it, and the host pay
 * interface is set back to null after each test.
 */
package com.cydelix.tangmeeting.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.cydelix.AppTestBase;
import com.cydelix.sdk.TangInterface;
import com.cydelix.stubs.pay.UnpaidPayInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.market.AlipayParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PayHandlerTest extends AppTestBase {
    private static final String ALIPAY = "{\"orderId\":\"A1\",\"type\":1,\"alipay\":{\"orderInfo\":\"o\"}}";
    private static final String WECHAT = "{\"orderId\":\"W1\",\"type\":2,\"wechat\":{\"prepayid\":\"p\"}}";
    /**
     * Every handler a Page creates is kept here so tearDown can destroy it. Destroying it also
     * stops WeChat results from reaching it.
     */
    private final List<PayHandler> handlers = new ArrayList<>();
    private Activity activity;

    /** A page with its own PayHandler, recording what the handler loads. */
    class Page extends WebView {
        final List<String> urls = new ArrayList<>();
        /**
         * Field initializers run after super(activity), so activity must already be set by setUp
         * before any Page is built.
         */
        final PayHandler handler = new PayHandler(activity, this, new PayHandlerConfig());

        Page() {
            super(activity);
            handlers.add(handler);
        }

        @Override
        public void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TangInterface.setPayInterface(new UnpaidPayInterface());
    }

    @After
    public void tearDown() {
        for (PayHandler handler : handlers) {
            handler.destroy();
        }
        TangInterface.setPayInterface(null);
    }

    /**
     * Adds the package to the shadow package manager, which is how the handler's installed check
     * sees the payment app.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static String js(String json) {
        // The result JSON is passed to the page's refreshPayResult function inside single quotes.
        return "javascript:refreshPayResult('" + json + "')";
    }

    @Test
    public void alipayAsksHostOffMainThreadAndRefreshesPage() throws Exception {
        final List<Thread> calls = new ArrayList<>();
        // Records the thread each host call runs on, so the test can show it is not the main
        // thread.
        TangInterface.setPayInterface(new UnpaidPayInterface() {
            @Override
            public Map<String, ?> alipay(Activity activity, AlipayParams params) {
                calls.add(Thread.currentThread());
                return super.alipay(activity, params);
            }
        });
        Page page = new Page();
        page.handler.pay(ALIPAY);
        // Without the app installed, pay shows a toast and never calls the host. calls.size() of 1
        // at the end shows this.
        assertEquals(activity.getString(R.string.gnet_alipay_not_intalled_tip), ShadowToast.getTextOfLatestToast());
        install("com.eg.android.AlipayGphone");
        page.handler.pay(ALIPAY);
        // The host is called on a background thread and the page is refreshed through the main
        // looper. This polls for up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && page.urls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(js("{\"payStatus\":3,\"orderId\":\"A1\",\"payType\":1}")), page.urls);
        assertEquals(1, calls.size());
        assertNotSame(Looper.getMainLooper().getThread(), calls.get(0));
    }

    @Test
    public void wechatResultReachesEveryRegisteredHandlerOnce() {
        install("com.tencent.mm");
        Page first = new Page();
        Page second = new Page();
        // Both pages get a result at once. The paying page gets its orderId, and the other
        // registered page gets the same status without one.
        first.handler.pay(WECHAT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(js("{\"payStatus\":3,\"orderId\":\"W1\",\"payType\":2}")), first.urls);
        assertEquals(Arrays.asList(js("{\"payStatus\":3,\"payType\":2}")), second.urls);
        // Once the second handler is destroyed, notifyPayResp(0) reaches only the first, which
        // gets status 1 with its order. The second keeps its one URL.
        second.handler.destroy();
        WXPayManager.getInstance().notifyPayResp(0);
        assertEquals(js("{\"payStatus\":1,\"orderId\":\"W1\",\"payType\":2}"), first.urls.get(1));
        assertEquals(1, second.urls.size());
    }

    @Test
    public void badJsonOrNoHostPayInterfaceDoesNothing() throws Exception {
        install("com.eg.android.AlipayGphone");
        install("com.tencent.mm");
        Page page = new Page();
        // Empty, malformed and array JSON, and valid requests with no host pay interface, must
        // load nothing and show no toast.
        page.handler.pay("");
        page.handler.pay("{not json");
        page.handler.pay("[1]");
        TangInterface.setPayInterface(null);
        page.handler.pay(ALIPAY);
        page.handler.pay(WECHAT);
        // The sleep gives background work time to finish before the looper is idled, so a late
        // result would still show up.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.urls.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
