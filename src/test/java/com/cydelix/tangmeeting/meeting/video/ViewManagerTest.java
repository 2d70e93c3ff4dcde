/*
 * Drives the meeting screen's ViewManager through MeetingActivity and the engine's fake users. It
 * checks how video tiles in the video_pool are chosen, replaced, laid out and removed, both alone
 * and under SyncService sync and monitoring. The open helper starts the meeting and adds users,
 * the first of them as speaker. The tile and lay helpers read back the visible tile for a user and
 * its percent layout as a short code, which the assertions compare. User 101 is the local user
 * throughout.
 */
package com.cydelix.tangmeeting.meeting.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cydelix.AppTestBase;
import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.MeetingService;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ViewManagerTest extends AppTestBase {

    private static final long ME = 101;
    private MeetingActivity activity;
    private ViewManager vm;

    /**
     * The first id joins with the speaker flag and the rest without it, so open(300, 201) makes
     * 300 the main speaker. With no ids, only the meeting is opened.
     */
    private void open(long... speakerThenOthers) {
        activity = openMeeting().get();
        vm = activity.getMeetingFragment().getViewManager();
        for (int i = 0; i < speakerThenOthers.length; i++) {
            join(speakerThenOthers[i], i == 0);
        }
    }

    /**
     * Calling join again for an existing id is used later to move the speaker flag from one user
     * to another.
     */
    private static void join(long id, boolean speaker) {
        GNetTangSDKWrapper.getGNetTangService().addUser(id, "u" + id, speaker, false);
    }

    /**
     * Returns only a VideoView that is shown, so a tile that was hidden or given to another user
     * reads as absent, and lay then reports "none".
     */
    private VideoView tile(long id) {
        ViewGroup pool = activity.findViewById(R.id.video_pool);
        for (int i = 0; i < pool.getChildCount(); i++) {
            View v = pool.getChildAt(i);
            if (v instanceof VideoView && ((VideoView) v).getUserId() == id && v.isShown()) {
                return (VideoView) v;
            }
        }
        return null;
    }

    /** "widthxheight" percent of the pool, then the parent edges it is pinned to (T, B, L, R). */
    private String lay(long id) {
        VideoView v = tile(id);
        if (v == null) {
            return "none";
        }
        PercentRelativeLayout.LayoutParams p = (PercentRelativeLayout.LayoutParams) v.getLayoutParams();
        int[] r = p.getRules();
        float h = p.getPercentLayoutInfo().heightPercent;
        // Heights below one half are reported as "small", so the small-tile code does not depend
        // on its exact percent: a full tile reads "1.0x1.0TL" and a bottom half tile reads
        // "1.0x0.5B".
        return p.getPercentLayoutInfo().widthPercent + "x" + (h < 0.5f ? "small" : String.valueOf(h))
                + (r[RelativeLayout.ALIGN_PARENT_TOP] != 0 ? "T" : "") + (r[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 ? "B" : "")
                + (r[RelativeLayout.ALIGN_PARENT_LEFT] != 0 ? "L" : "") + (r[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 ? "R" : "");
    }

    @Test
    public void launcherOpensMeetingAndJoins() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent of the app resolves to MeetingActivity.
        assertEquals(MeetingActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        open();
        assertNotNull(MainBusiness.getInstance().getUserByID(ME));
        assertEquals("8001", TangSdkApp.getmCmdLine().getConfId());
        // Opening the meeting is expected to start MeetingService.
        assertEquals(MeetingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.video_pool).isShown());
    }

    @Test
    public void tilesAreShownReplacedAndRemovedByTheRules() {
        open(300, 201, 202);
        vm.showVideoView(ME);
        // Alone, my tile fills the pool and is pinned top and left.
        assertEquals("1.0x1.0TL", lay(ME));
        assertEquals(1, activity.getMeetingFragment().getVideoCount());
        assertFalse(activity.findViewById(R.id.gnet_meeting_empty_tip).isShown());
        vm.showVideoView(201);
        // A second tile splits the pool into a top half and a bottom half, and mine stays on top.
        assertEquals("1.0x0.5T", lay(ME));
        assertEquals("1.0x0.5B", lay(201));
        assertEquals(2, activity.getMeetingFragment().getVideoCount());
        vm.showVideoView(202); // my video is kept
        assertEquals("none", lay(201));
        assertEquals("1.0x0.5B", lay(202));
        vm.showVideoView(300); // the main speaker replaces the tile that is not mine
        assertEquals("none", lay(202));
        assertEquals("1.0x0.5B", lay(300));
        assertEquals("1.0x0.5T", lay(ME));
        vm.removeVideoView(ME);
        assertEquals("1.0x1.0TL", lay(300));
        assertEquals(1, activity.getMeetingFragment().getVideoCount());
        // Removing my own video also clears the engine's preview camera to -1.
        assertEquals(-1, GNetTangSDKWrapper.getGNetTangService().getPreviewCamera());
        vm.showVideoView(201);
        vm.showVideoView(202); // the main speaker is kept
        assertEquals("none", lay(201));
        assertNotEquals("none", lay(202));
        assertNotEquals("none", lay(300));
    }

    @Test
    public void closeButtonRemovesTileUnlessSyncIsOn() {
        open(300, 201, 202);
        vm.showVideoView(201);
        vm.showVideoView(202);
        // The close button lives in the bottom bar's control, and with two tiles it is shown.
        View close = activity.findViewById(R.id.btn_bottom_video).findViewById(R.id.vc_close_video);
        assertTrue(close.isShown());
        SyncService.get().onSyncStart();
        close.performClick();
        // While sync is on, a click only raises the gnet_sync_stopview toast and leaves the bottom
        // tile in place.
        assertEquals(activity.getString(R.string.gnet_sync_stopview), ShadowToast.getTextOfLatestToast());
        assertEquals("1.0x0.5B", lay(202));
        SyncService.get().onSyncEnd();
        close.performClick();
        assertEquals("none", lay(202));
        assertEquals("1.0x1.0TL", lay(201));
        // After sync ends, the click removes the bottom tile, 201 fills the pool, and the button
        // hides because only one tile is left.
        assertFalse(close.isShown());
    }

    @Test
    public void orientationRelaysTilesAndCameraToggles() {
        open(300, 201);
        vm.showVideoView(201);
        vm.showVideoView(ME);
        // Argument 3 lays the two tiles side by side, each half wide and full high, and argument 1
        // returns them to top and bottom.
        vm.onOrientationChanged(3);
        assertEquals("0.5x1.0L", lay(201));
        assertEquals("0.5x1.0R", lay(ME));
        vm.onOrientationChanged(1);
        assertEquals("1.0x0.5T", lay(201));
        assertEquals("1.0x0.5B", lay(ME));
        GNetTangService engine = GNetTangSDKWrapper.getGNetTangService();
        // Preview starts on camera 1, and each toggleCamera switches both the manager and the
        // engine between 1 and 0.
        assertEquals(1, engine.getPreviewCamera());
        vm.toggleCamera();
        assertEquals(0, vm.getCurrentCamera());
        assertEquals(0, engine.getPreviewCamera());
        // The engine previews into the surface of my own tile.
        assertSame(tile(ME).getSurfaceView(), engine.getPreviewView());
        vm.toggleCamera();
        assertEquals(1, vm.getCurrentCamera());
        assertEquals(1, engine.getPreviewCamera());
    }

    /**
     * Builds a sync message sent by user 300 whose list has one video entry per id, with id and
     * userid equal. The raw layout and current strings go in as JSON, so "null" means no current
     * entry. The callback passes the parsed video ids straight to showSyncVideos.
     */
    private void sync(String layout, String current, long... ids) {
        StringBuilder list = new StringBuilder();
        for (long id : ids) {
            list.append(list.length() > 0 ? "," : "").append("{\"id\":").append(id).append(",\"type\":\"video\",\"userid\":").append(id).append('}');
        }
        String json = "{\"layout\":" + layout + ",\"current\":" + current + ",\"sender\":{\"id\":300},\"list\":[" + list + "]}";
        SyncService.get().onSyncChanged(json, (ok, videos) -> {
            assertTrue(ok);
            vm.showSyncVideos(videos);
        });
    }

    @Test
    public void syncShowsPresenterVideosAndLayout() {
        open(300, 201, 202, 203);
        vm.showVideoView(203);
        SyncService.get().onSyncStart();
        sync("1", "null", 201, 202);
        // Under sync the presenter's list decides the tiles, so 203, which was shown locally, is
        // dropped.
        assertEquals("none", lay(203));
        assertEquals("1.0x0.5T", lay(202));
        assertEquals("1.0x0.5B", lay(201));
        sync("2", "{\"id\":202,\"type\":\"video\",\"userid\":202}", 201, 202);
        assertEquals("1.0x1.0TL", lay(202));
        // Layout 2 makes the current entry full screen, with the other tile as a small tile pinned
        // bottom right at half width.
        assertEquals("0.5xsmallBR", lay(201));
    }

    /**
     * Idles for a second first so that earlier taps are too old to pair with this one. Then it
     * sends down/up, down/up with event times t, t+60, t+120 and t+180. The down time is t for the
     * first pair and t+120 for the second, because integer division i / 2 gives 0, 0, 1, 1. The
     * result is two taps 120 ms apart.
     */
    private static void doubleTap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t + i / 2 * 120, t + i * 60,
                    i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 10, 10, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void mainSpeakerDoubleTapSendsLayoutUnderSync() throws Exception {
        open(300, 201);
        vm.showVideoView(ME);
        vm.showVideoView(201);
        SyncService.get().onSyncStart();
        doubleTap(tile(ME)); // not main speaker: layout locked
        assertEquals("1.0x0.5T", lay(ME));
        // Under sync, a double tap by someone who is not the main speaker changes no layout and
        // writes nothing to key 71.
        assertNull(MainBusiness.getInstance().getCustomizedData(71));
        // Joining again moves the speaker flag from 300 to me, so the next double tap counts.
        join(300, false);
        join(ME, true);
        doubleTap(tile(ME));
        assertEquals("1.0x1.0TL", lay(ME));
        assertEquals("0.5xsmallBR", lay(201));
        // The double tap both re-lays the tiles and writes a sync message to key 71 with layout 2,
        // me as current and both tiles in the list.
        JSONObject sent = new JSONObject(MainBusiness.getInstance().getCustomizedData(71));
        assertEquals(2, sent.getInt("layout"));
        assertEquals(ME, sent.getJSONObject("current").getLong("userid"));
        assertEquals(2, sent.getJSONArray("list").length());
    }

    @Test
    public void monitorKeepsOnlyMainSpeakerAndMe() {
        open(300, 201);
        vm.showVideoView(300);
        vm.showVideoView(201);
        SyncService.get().onSyncStart();
        // While sync is on, onMonitorStart leaves the presenter's tiles alone.
        vm.onMonitorStart(); // the presenter rules under sync
        assertNotEquals("none", lay(201));
        SyncService.get().onSyncEnd();
        vm.onMonitorStart();
        // Without sync, monitoring drops every tile but the main speaker's, which then fills the
        // pool.
        assertEquals("none", lay(201));
        assertEquals("1.0x1.0TL", lay(300));
        vm.showVideoView(ME);
        vm.onMonitorStart();
        // My own tile is also kept when monitoring starts.
        assertNotEquals("none", lay(ME));
        assertNotEquals("none", lay(300));
    }
}
