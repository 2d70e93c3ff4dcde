/*
 * Drives the conference engine and checks the sorted video ids that the view manager shows,
 * through a video opening, a desktop share starting and stopping, and customized data messages. It
 * then destroys the meeting screen and checks that a replacement keeps the state, re-creates the
 * screen and checks that it takes the state over, and finally leaves the conference. The engine's
 * results reach the view managers through the main looper, so each check idles it first.
 */
package com.cydelix;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.video.IViewManager;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.cydelix.tangmeeting.meeting.video.ViewManagerReplacement;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class SdkBroadcastPreProcessTest extends AppTestBase {

    /**
     * Idles the main looper so that posted updates apply, then sorts, because the check ignores
     * slot order. -1 stands for a slot that shows no user video.
     */
    private static long[] ids(IViewManager m) {
        ShadowLooper.idleMainLooper();
        long[] ids = m.getShowingVideoIds();
        Arrays.sort(ids);
        return ids;
    }

    @Test
    public void conferenceEventsReachTheMeetingScreenAndItsReplacement() {
        GNetTangService engine = GNetTangSDKWrapper.getGNetTangService();
        ActivityController<MeetingActivity> screen = openMeeting();
        ViewManager vm = screen.get().getMeetingFragment().getViewManager();
        // Only 201 opens video, so one of the two slots stays -1.
        engine.addUser(300, "speaker", true, false);
        engine.addUser(201, "u201", false, false);
        engine.addUser(202, "u202", false, false);
        engine.openVideo(201);
        assertArrayEquals(new long[]{-1, 201}, ids(vm));

        View desktop = screen.get().findViewById(R.id.desktop_view_container);
        // A desktop share empties both slots and shows the desktop container.
        engine.shareDesktop(300);
        assertArrayEquals(new long[]{-1, -1}, ids(vm));
        assertTrue(desktop.isShown());
        engine.stopShareDesktop();
        // The stop is applied only after the looper runs, so the idle comes before the visibility
        // checks.
        ShadowLooper.idleMainLooper();
        assertFalse(desktop.isShown());
        assertFalse(vm.isDesktopShowing());

        engine.playCustomizedData(72, "1");
        // This 71 message lists users 201 and 202 as video items, and they become the shown ids.
        engine.playCustomizedData(71, "{\"sender\":{\"id\":300},\"current\":null,\"list\":["
                + "{\"id\":1,\"type\":\"video\",\"userid\":201},{\"id\":2,\"type\":\"video\",\"userid\":202}]}");
        assertArrayEquals(new long[]{201, 202}, ids(vm));
        // A cut-off 71 payload leaves the shown ids unchanged.
        engine.playCustomizedData(71, "{\"list\":[");
        assertArrayEquals(new long[]{201, 202}, ids(vm));

        // the screen goes while the app stays in the conference; a desktop share empties both slots
        screen.pause().stop().destroy();
        // With the screen destroyed, the conference holds a ViewManagerReplacement that keeps the
        // shown ids.
        IViewManager kept = MainBusiness.getInstance().getViewManager();
        assertTrue(kept instanceof ViewManagerReplacement);
        assertArrayEquals(new long[]{201, 202}, ids(kept));
        engine.shareDesktop(300);
        engine.openVideo(300);
        assertArrayEquals(new long[]{-1, 300}, ids(kept));

        // This intent has no extras, unlike the one from openMeeting. The new screen still takes
        // over the running conference: its view manager becomes the registered one, and it shows
        // the share started while no screen existed.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class);
        MeetingActivity nextScreen = Robolectric.buildActivity(MeetingActivity.class, back).setup().get();
        ViewManager next = nextScreen.getMeetingFragment().getViewManager();
        assertSame(next, MainBusiness.getInstance().getViewManager());
        assertTrue(nextScreen.findViewById(R.id.desktop_view_container).isShown());
        assertTrue(engine.getDesktopView().isShown());
        assertArrayEquals(new long[]{-1, 300}, ids(next));
        engine.closeVideo(300);
        assertArrayEquals(new long[]{-1, -1}, ids(next));
        // Leaving the conference clears the registered view manager.
        MainBusiness.getInstance().leaveConf();
        assertNull(MainBusiness.getInstance().getViewManager());
    }
}
