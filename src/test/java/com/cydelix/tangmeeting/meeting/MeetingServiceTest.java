/*
 * Checks MeetingService, the service that opening a meeting starts. The tests cover its foreground
 * notification, its stop by itself after the conference ends, and where a tap on that notification
 * leads. The service is built from the intent the meeting screen sent. The timing test waits in
 * real time with Thread.sleep and follows the service's checks at 10 s and 20 s.
 */
package com.cydelix.tangmeeting.meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.cydelix.AppTestBase;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public class MeetingServiceTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails unless opening the meeting started MeetingService; the returned controller has run
     * only onCreate.
     */
    private ServiceController<MeetingService> startedByMeeting() {
        openMeeting();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MeetingService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(MeetingService.class, intent).create();
    }

    @Test
    public void postsNotificationAndStopsAfterConferenceEnds() throws Exception {
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<MeetingService> controller = startedByMeeting().startCommand(0, 1);
        MeetingService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.gnet_meeting_service_message),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.gnet_app_icon, notification.getSmallIcon().getResId());
        Thread.sleep(10500); // the first check, at 10 s, saw the conference
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Leaving right after the 10 s check means the next check stops the service; 8 more
        // seconds, 18.5 s in all, is still too early.
        MainBusiness.getInstance().leaveConf();
        Thread.sleep(8000);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Polls for up to 60 * 50 = 3000 ms more, to about 21.5 s, giving the 20 s check time to
        // run.
        for (int i = 0; i < 60 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf()); // the check at 20 s
        controller.destroy();
    }

    /**
     * Fires the notification's PendingIntent, runs the queued main-looper work, and returns the
     * activity intent that resulted, or null.
     */
    private Intent tap(PendingIntent contentIntent) throws Exception {
        contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationTapOpensMeetingOrBringsAppForward() throws Exception {
        ServiceController<MeetingService> controller = startedByMeeting();
        PendingIntent contentIntent = shadowOf(controller.get()).getLastForegroundNotification().contentIntent;
        Intent started = tap(contentIntent); // the meeting is on top
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so any added flag fails this.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        // With another of the app's activities on top, the tap brings the launcher task forward
        // instead of opening the meeting.
        ActivityController<NetDisconnectActivity> other = Robolectric.buildActivity(NetDisconnectActivity.class).setup();
        started = tap(contentIntent);
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Once that activity is destroyed, the tap opens MeetingActivity again with the same
        // flags.
        other.pause().stop().destroy(); // no activity on top
        started = tap(contentIntent);
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        controller.destroy();
    }
}
