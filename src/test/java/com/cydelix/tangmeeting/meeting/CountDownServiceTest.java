/*
 * Drives the meeting screen against a stub meeting server to check what happens when free or
 * charged meeting time runs low. Each test starts a fresh stub server and points the SDK host URLs
 * at it. It seeds the free-minute and charge-second settings and a meeting that ends a chosen
 * number of seconds from now, then opens MeetingActivity. It then either advances the main looper
 * one second at a time or calls CountDownService directly, and checks which activity is started or
 * which dialog is shown.
 */
package com.cydelix.tangmeeting.meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cydelix.AppTestBase;
import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.req.UseCouponReq;
import com.cydelix.http.biz.resp.SecondaryDataResp;
import com.cydelix.http.biz.resp.StringDataResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.sdk.TransitActivity;
import com.cydelix.stubserver.MeetingStubServer;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.HostUrls;
import com.cydelix.tangmeeting.components.QsAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class CountDownServiceTest extends AppTestBase {
    private MeetingStubServer server;
    private MeetingActivity activity;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps coupons and meeting settings from one test out of the next,
        // and stopServer shuts it down after each test.
        server = MeetingStubServer.start(0);
        // Only the first two host URLs point at the stub; the other three stay null.
        TangSdkApp.setHostUrls(new HostUrls(server.getBaseUrl(), server.getBaseUrl(), null, null, null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the meeting with the given settings and seconds left, and waits until its countdown runs. */
    private TextView openWithSecondsLeft(long freeMin, long chargeSec, long secondsLeft) throws Exception {
        // The URL argument is null here, yet the first test reads base URL + /freeroom/page back
        // from the meeting context.
        server.setSecondaryData(null, freeMin, chargeSec);
        // Start and end are epoch seconds, so the meeting ends secondsLeft seconds after now; for
        // example, 135 gives a countdown that starts near 02:15.
        long now = System.currentTimeMillis() / 1000;
        server.setMeetingInfo("8001", "Host", "Title", now, now + secondsLeft, "", "1");
        activity = openMeeting().get();
        TextView countDown = activity.findViewById(R.id.gnet_meeting_count_down);
        // Waiting up to 5000 ms for the view to become visible makes sure the countdown has
        // started before any test moves the clock.
        assertTrue(await(() -> countDown.getVisibility() == View.VISIBLE, 5000));
        return countDown;
    }

    private String text(int id, Object... args) {
        return activity.getString(id, args);
    }

    /**
     * Reads the standard message TextView of an alert dialog, so the dialog must have one or this
     * throws.
     */
    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void meetingStoresSettingsAndFreeThresholdFiresInMinutes() throws Exception {
        // This uses 2 free minutes, 30 charge seconds and 135 seconds left, so the free threshold
        // of 2 * 60 = 120 s is 15 s away.
        TextView countDown = openWithSecondsLeft(2, 30, 135);
        SecondaryDataResp data = MeetingContext.context().getSecondaryData();
        assertEquals(server.getBaseUrl() + "/freeroom/page", data.getFreeConfMcmsUrl());
        assertEquals(2, data.getFreeConfCountdownMin());
        assertEquals(30, data.getChargeCountdownSec());
        // The loop takes at most 20 one-second steps until the text ends with 02:00, and before
        // each step no activity may have started, so the offer must not fire early.
        for (int i = 0; i < 20 && !countDown.getText().toString().endsWith("02:00"); i++) {
            assertNull(shadowOf(activity).getNextStartedActivity());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(text(R.string.gnet_free_meeting_time_left, "02:00"), countDown.getText().toString());
        // Crossing the 120 s mark starts TransitActivity, which the next test shows to be the host
        // of the offer dialog.
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        assertEquals(TransitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void lowFreeTimeWithoutCouponShowsOfferPageInWebDialog() throws Exception {
        // With 100 s left the meeting is already below the 120 s free threshold, so a single
        // second of looper time comes before the offer is expected.
        openWithSecondsLeft(2, 30, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("showWebViewDialog", intent.getAction());
        String url = server.getBaseUrl() + "/freeroom/page";
        assertEquals(url, intent.getStringExtra("url"));
        // 560 by 544 are the pixel sizes expected under the xhdpi qualifier this test sets.
        assertEquals(560, intent.getIntExtra("width", 0));
        assertEquals(544, intent.getIntExtra("height", 0));

        // Launching TransitActivity with the very intent the meeting sent shows a dialog whose
        // window has those sizes and whose content's first child is a WebView that loaded the
        // offer URL.
        Robolectric.buildActivity(TransitActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(560, dialog.getWindow().getAttributes().width);
        assertEquals(544, dialog.getWindow().getAttributes().height);
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void couponPromptShowsOnceAndYesUsesCoupon() throws Exception {
        // With 3600 s left the timer stays far from any threshold, so only the direct
        // onFreeCountDown calls below raise the prompt; the 5 free minutes appear in the tip.
        openWithSecondsLeft(5, 30, 3600);
        server.addCoupon(101, "c1");
        CountDownService service = new CountDownService(activity.getMeetingFragment());
        // Two calls in a row must still give one prompt, because the next awaits expect no second
        // dialog within 1000 ms.
        service.onFreeCountDown();
        service.onFreeCountDown();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof QsAlertDialog, 5000));
        assertFalse(await(() -> ShadowDialog.getShownDialogs().size() > 1, 1000));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        String tip = text(R.string.gnet_free_meeting_time_tip, 5L);
        assertEquals(tip, message(prompt));
        // Tapping Yes spends coupon c1 for 101, shows the success message, empties the server's
        // coupon list and starts no activity.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String success = text(R.string.gnet_use_coupon_success);
        assertTrue(await(() -> success.equals(message(ShadowDialog.getLatestDialog())), 5000));
        assertTrue(server.getCoupons(101).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A fresh coupon lets the same service raise the prompt again with the same tip.
        server.addCoupon(101, "c2");
        service.onFreeCountDown();
        assertTrue(await(() -> tip.equals(message(ShadowDialog.getLatestDialog())), 5000));
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The coupon is spent through HttpMethods before Yes is tapped, so the tap finds nothing
        // to use and must show the failed message.
        HttpMethods.getInstance().useCoupon(new UseCouponReq(101, "8001"), new BaseSubscriber<StringDataResp>() {
            public void onSuccess(StringDataResp r) { }
            public void onFailed(int code, String type, Object body) { }
        });
        assertTrue(await(() -> server.getCoupons(101).isEmpty(), 5000));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String failed = text(R.string.gnet_use_coupon_failed);
        assertTrue(await(() -> failed.equals(message(ShadowDialog.getLatestDialog())), 5000));
    }

    @Test
    public void lowChargeTimeShowsEndingNotice() throws Exception {
        // No free minutes and 30 charge seconds with 40 s left puts the charge threshold 10 s
        // away, which the 15 one-second steps reach.
        openWithSecondsLeft(0, 30, 40);
        for (int i = 0; i < 15 && !(ShadowDialog.getLatestDialog() instanceof QsAlertDialog); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof QsAlertDialog && notice.isShowing());
        // The notice carries the charge seconds as the string "30".
        assertEquals(text(R.string.gnet_free_meeting_is_ending, "30"), message(notice));
    }
}
