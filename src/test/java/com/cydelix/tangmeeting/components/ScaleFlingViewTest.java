/*
 * Sends built multi-touch gestures to the desktop-share and document fling views of a meeting
 * screen. Pinch-zoom and drag must move the shared surface only until ViewManager shows a
 * participant's video. touch builds raw MotionEvents, and tap and pinchAndDrag compose them into
 * timed sequences, then run the main looper for 500 ms so delayed work completes.
 */
package com.cydelix.tangmeeting.components;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.*;

import com.cydelix.AppTestBase;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.tang.gnettangsdk.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class ScaleFlingViewTest extends AppTestBase {
    private final GNetTangService engine = GNetTangSDKWrapper.getGNetTangService();

    @Test
    public void panAndZoomOnlyWhileFull() {
        MeetingActivity a = openMeeting().get();
        ViewManager vm = a.getMeetingFragment().getViewManager();
        engine.addUser(202, "Pc", false, false);
        // A drawn frame gives the desktop view content, and idling runs the callbacks that place
        // it on screen.
        engine.shareDesktop(202);
        engine.drawDesktopFrame();
        ShadowLooper.idleMainLooper();
        View fling = a.findViewById(R.id.gnet_desktop_view_fling), surface = engine.getDesktopView();
        pinchAndDrag(fling);
        // The pinch widens the span, so scale is above 1, and the final drag of +60 px leaves a
        // positive translation.
        assertTrue(surface.getScaleX() > 1 && surface.getTranslationX() > 0);
        // After showVideoView, the surface must be at scale 1 with no translation even after a
        // second gesture.
        vm.showVideoView(202);
        pinchAndDrag(fling);
        assertTrue(surface.getScaleX() == 1 && surface.getTranslationX() == 0);

        engine.stopShareDesktop();
        // The video is removed before the document share, so the document starts out able to zoom.
        vm.removeVideoView(202);
        engine.shareDoc("Plan.pdf");
        ShadowLooper.idleMainLooper();
        View doc = engine.getDocView(), docFling = a.findViewById(R.id.gnet_document_fling);
        pinchAndDrag(docFling);
        assertTrue(doc.getScaleX() > 1 && doc.getTranslationX() > 0);
        vm.showVideoView(202);
        pinchAndDrag(docFling);
        assertTrue(doc.getScaleX() == 1 && doc.getTranslationX() == 0);
    }

    /**
     * down is the start time shared by every event of one gesture, and at is this event's time.
     * Pointer ids equal their index, and every pointer sits at the view's vertical center.
     */
    private static void touch(View v, long down, long at, int action, float... xs) {
        PointerProperties[] pp = new PointerProperties[xs.length];
        PointerCoords[] pc = new PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            pp[i] = new PointerProperties();
            pp[i].id = i;
            pc[i] = new PointerCoords();
            pc[i].x = xs[i];
            pc[i].y = v.getHeight() / 2f;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, xs.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Each tap is pressed for 30 ms and taps start 120 ms apart. For times = 2, the downs are at t
     * and t+120 and the ups at t+30 and t+150.
     */
    public static void tap(View v, int times) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            touch(v, t + 120 * i, t + 120 * i, ACTION_DOWN, v.getWidth() / 2f);
            touch(v, t + 120 * i, t + 120 * i + 30, ACTION_UP, v.getWidth() / 2f);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void pinchAndDrag(View v) {
        long t = SystemClock.uptimeMillis();
        float c = v.getWidth() / 2f;
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second finger.
        int second = 1 << ACTION_POINTER_INDEX_SHIFT;
        touch(v, t, t, ACTION_DOWN, c - 100);
        touch(v, t, t + 10, ACTION_POINTER_DOWN | second, c - 100, c + 100);
        // The fingers start 200 px apart and move to 300, 400 and 500 px apart at d = 150, 200 and
        // 250, a 2.5x growth in span.
        for (int d = 150; d <= 250; d += 50) {
            touch(v, t, t + d, ACTION_MOVE, c - d, c + d);
        }
        touch(v, t, t + 300, ACTION_POINTER_UP | second, c - 250, c + 250);
        touch(v, t, t + 310, ACTION_UP, c - 250);
        // A separate one-finger drag of +60 px starts 400 ms in, after both fingers have lifted.
        touch(v, t + 400, t + 400, ACTION_DOWN, c);
        touch(v, t + 400, t + 440, ACTION_MOVE, c + 60);
        touch(v, t + 400, t + 460, ACTION_UP, c + 60);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
