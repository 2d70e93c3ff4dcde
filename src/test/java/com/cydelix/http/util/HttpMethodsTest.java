/*
 * Runs HttpMethods against a local MeetingStubServer that is started before each test and stopped
 * after it. Tests check domain discovery through the uniform host, storage of the joined meeting's
 * info, and how business, HTTP and network failures reach BaseSubscriber.onFailed with their code,
 * type and body. The results arrive asynchronously, so each test polls with await.
 */
package com.cydelix.http.util;

import static org.junit.Assert.*;


import com.cydelix.AppTestBase;
import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.req.UseCouponReq;
import com.cydelix.http.biz.resp.ReturnData;
import com.cydelix.http.biz.resp.SecondaryDataResp;
import com.cydelix.http.biz.resp.StringDataResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.stubserver.MeetingStubServer;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.HostUrls;
import com.cydelix.tangmeeting.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HttpMethodsTest extends AppTestBase {
    private MeetingStubServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, and base is its URL.
        server = MeetingStubServer.start(0);
        base = server.getBaseUrl();
        // Only the uniform and meetservice hosts point at the stub at first.
        TangSdkApp.setHostUrls(new HostUrls(base, base, null, null, null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uniformDomainAppliesFirstOfEachListAndRetriesAfterFailure() throws Exception {
        // The port is kept so the server can restart at the same address, which base and the
        // uniform host still name.
        int port = server.getPort();
        server.stop();
        // The server is down, so the domain query fails. For a full second meetservice stays at
        // base, and cydelix keeps its configured default.
        TangSdkApp.setUniformDomain(new String[]{base});
        assertFalse(await(() -> !base.equals(TangSdkApp.getMeetserviceHostUrl()), 1000));
        assertEquals("https://www.meeting.example", TangSdkApp.getCydelixHostUrl());

        server = MeetingStubServer.start(port);
        // Each host type gets a list of candidates. Only the first entry of each list is applied,
        // for example ms1 and web1.
        server.setDomains(new String[]{"http://ms1", "http://ms2"}, new String[]{"http://web1", "http://web2"},
                new String[]{"http://now1"}, new String[]{"http://stat1"});
        // Asks again once the server is back. The answer is applied off the calling thread, and
        // the uniform host itself stays unchanged.
        TangSdkApp.getInterfaceDomain();
        assertTrue(await(() -> "http://ms1".equals(TangSdkApp.getMeetserviceHostUrl()), 5000));
        assertEquals(base, TangSdkApp.getUniformHostUrl());
        assertEquals("http://web1", TangSdkApp.getCydelixHostUrl());
        assertEquals("http://now1", TangSdkApp.getMeetnowHostUrl());
        assertEquals("http://stat1", TangSdkApp.getStatisticHostUrl());
    }

    @Test
    public void meetingInfoOfJoinedConferenceIsStored() throws Exception {
        // The stub answers with this info for conference 8001. Joining 8001 through openMeeting
        // makes the app fetch it and store it in SpfUtil.
        server.setMeetingInfo("8001", "Alice", "Design review", 1700000000L, 1700003600L, base + "/j/8001", "246810");
        openMeeting();
        SharedUtil.SpfUtil spf = SharedUtil.SpfUtil.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(await(() -> spf.getMeetingInfoData() != null
                && "Design review".equals(spf.getMeetingInfoData().getConferenceTitle()), 5000));
        MeetingInfoResp info = spf.getMeetingInfoData();
        assertEquals("Alice", info.getConfHostName());
        assertEquals(1700003600L, info.getMeetingEndTimeUnix());
        assertEquals("246810", info.getPcode2());
    }

    @Test
    public void failuresReachOnFailedWithTheirKind() throws Exception {
        final List<Object[]> failed = new ArrayList<>();
        // Rec adds each outcome to the shared list, so the list index tells which request it
        // belongs to.
        class Rec<T> extends BaseSubscriber<T> {
            public void onSuccess(T t) { failed.add(new Object[]{"ok", t}); }
            public void onFailed(int code, String type, Object body) { failed.add(new Object[]{code, type, body}); }
        }
        // A business failure: onFailed gets the server's own code, and the body is the parsed
        // ReturnData.
        HttpMethods.getInstance().useCoupon(new UseCouponReq(5, "8001"), new Rec<StringDataResp>());
        assertTrue(await(() -> failed.size() == 1, 5000));
        assertEquals(MeetingStubServer.CODE_NO_COUPON, failed.get(0)[0]);
        assertTrue(failed.get(0)[2] instanceof ReturnData);

        // A path that does not exist on the stub, used as the meetservice host, gives HTTP 404
        // with the generic HTTP error text as the type.
        TangSdkApp.setHostUrls(new HostUrls(null, base + "/none", null, null, null));
        HttpMethods.getInstance().getSecondaryData(new Rec<SecondaryDataResp>());
        assertTrue(await(() -> failed.size() == 2, 5000));
        assertEquals(404, failed.get(1)[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gnet_http_error_http), failed.get(1)[1]);

        // With the server stopped, the connection fails, which gives ERROR_NETWORK with the
        // IOException itself as the body.
        server.stop();
        TangSdkApp.setHostUrls(new HostUrls(null, base, null, null, null));
        HttpMethods.getInstance().getSecondaryData(new Rec<SecondaryDataResp>());
        assertTrue(await(() -> failed.size() == 3, 5000));
        assertEquals(BaseSubscriber.ERROR_NETWORK, failed.get(2)[0]);
        assertTrue(failed.get(2)[2] instanceof IOException);
    }
}
