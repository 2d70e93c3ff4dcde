/*
 * Checks GnetVideoPlayer, the meeting's shared-video player, through the ViewManager calls that
 * deliver the video list and the remote play state. Robolectric's ShadowMediaPlayer stands behind
 * the player. The list is a JSON array of entries and the state is a string of the form
 * x|state|seconds. setUrl shows the player with its first entry, later states seek, pause and
 * resume to follow the remote position, and an empty URL or state 0 releases the player. The
 * create listener stores every new MediaPlayer's shadow in sh, so sh refers to the newest one.
 */
package com.cydelix.tangmeeting.meeting.sharevideo.player;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cydelix.AppTestBase;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.NetDisconnectActivity;
import com.cydelix.tangmeeting.meeting.doc.DocumentView;
import com.cydelix.tangmeeting.meeting.video.VideoView;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.tang.gnettangsdk.GNetTangSDKWrapper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GnetVideoPlayerTest extends AppTestBase {
    /**
     * This is the first entry's URL, and it is the only one with media info registered.
     */
    private static final String A = "http://h/a.mp4";
    private ActivityController<MeetingActivity> screen;
    private MeetingActivity act;
    private ViewManager vm;
    private GnetVideoPlayer p;
    private ShadowMediaPlayer sh;

    @Before
    public void open() {
        // A gets 600000 ms of duration and a 100 ms preparation delay, which is why tests idle 100
        // ms before expecting the prepared state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(600000, 100));
        ShadowMediaPlayer.setCreateListener((mp, s) -> sh = s);
        screen = openMeeting();
        act = screen.get();
        vm = act.getMeetingFragment().getViewManager();
        p = act.findViewById(R.id.id_meeting_gvp);
    }

    /**
     * Builds two entries; only the first entry's source type varies, and it plays A.
     */
    private static String list(String type) {
        return "[{\"id\":1,\"url\":\"" + A + "\",\"sourceType\":\"" + type + "\",\"name\":\"Film\"},"
                + "{\"id\":2,\"url\":\"http://h/b.mp4\",\"sourceType\":\"0\",\"name\":\"Other\"}]";
    }

    /**
     * Expects the texture as the first child of the player's first child.
     */
    private TextureView texture() {
        return (TextureView) ((ViewGroup) p.getChildAt(0)).getChildAt(0);
    }

    /** Starts at 12 s; the surface comes as a drawn screen would give it. */
    private void play() {
        // This is state 1 at 12.7 s, and playback later sits at 12000 ms, so the fraction is
        // dropped.
        vm.playVideo("x|1|12.7", 0);
        // A MediaPlayer must already exist here or sh is still null; the 10 ms seek delay is why
        // tests idle a further 10 ms after preparing.
        sh.setSeekDelay(10);
        texture().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends a state with a whole-second position, then lets 10 ms pass to cover the seek delay.
     */
    private void remote(String state, long sec) {
        vm.playVideo("x|" + state + "|" + sec, 0);
        idle(10);
    }

    /**
     * Checks only the label's own visibility, so it still reads the text while the player itself
     * is gone.
     */
    private String label() {
        TextView v = p.findViewById(R.id.gnet_controller_state);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private String str(int id) {
        return act.getString(id);
    }

    /**
     * Unlike DesktopViewTest.tile, this returns null when the user has no tile.
     */
    private VideoView tile(long userId) {
        ViewGroup pool = act.findViewById(R.id.video_pool);
        for (int i = 0; i < pool.getChildCount(); i++) {
            View v = pool.getChildAt(i);
            if (v instanceof VideoView && ((VideoView) v).getUserId() == userId) return (VideoView) v;
        }
        return null;
    }

    @Test
    public void setUrlShowsFirstEntryAndEmptyUrlGivesSpaceBack() {
        GNetTangSDKWrapper.getGNetTangService().addUser(202, "Bob", false, false);
        vm.showVideoView(202, false);
        VideoView bob = tile(202);
        // Bob's showing type goes from 3 while alone, to 2 while the video shares, and back to 3.
        assertEquals(3, bob.getShowingType());
        vm.setUrl(list("0"));
        assertEquals(View.VISIBLE, p.getVisibility());
        assertTrue(vm.sharingVideo());
        TextView title = p.findViewById(R.id.gnet_controller_title);
        assertEquals("Film", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(2, bob.getShowingType());
        play();
        assertEquals(DataSource.toDataSource(A), sh.getDataSource());

        vm.setUrl("");
        assertEquals(View.GONE, p.getVisibility());
        assertFalse(vm.sharingVideo());
        // State END means the MediaPlayer was released.
        assertEquals(ShadowMediaPlayer.State.END, sh.getState());
        assertEquals(3, bob.getShowingType());
    }

    @Test
    public void playVideoFollowsRemoteState() {
        vm.setUrl(list("0"));
        play();
        // The player stays preparing until the 100 ms preparation delay passes, then prepared
        // until the 10 ms seek to 12 s completes.
        assertTrue(p.isPreparing());
        idle(100);
        assertTrue(p.isPrepared());
        idle(10);
        assertTrue(p.isPlaying());
        assertEquals(12000, p.getCurrentPosition(), 50);
        long pos = p.getCurrentPosition();
        // Being 3 s ahead of the local position stays within the allowance and causes no seek,
        // while 6 s ahead does seek.
        remote("1", pos / 1000 + 3);
        assertEquals(pos, p.getCurrentPosition(), 50);
        remote("1", pos / 1000 + 6);
        assertEquals((pos / 1000 + 6) * 1000, p.getCurrentPosition(), 50);
        pos = p.getCurrentPosition();
        // Being 1 s behind also seeks.
        remote("1", pos / 1000 - 1);
        assertEquals((pos / 1000 - 1) * 1000, p.getCurrentPosition(), 50);
        // buffering counted as 6 s widens the allowance to 6 s; it stays so while playing on
        sh.invokeInfoListener(701, 0);
        sh.invokeInfoListener(701, 0);
        assertTrue(p.isBufferingPlaying());
        idle(5500);
        sh.invokeInfoListener(702, 0);
        assertTrue(p.isPlaying());
        assertEquals(6, p.getBuffedTime());
        pos = p.getCurrentPosition();
        // After the buffering, 6 s ahead no longer seeks, and even after 5 more seconds of
        // playing, 7 s ahead does.
        remote("1", pos / 1000 + 6);
        assertEquals(pos, p.getCurrentPosition(), 50);
        idle(5000);
        pos = p.getCurrentPosition();
        remote("1", pos / 1000 + 7);
        assertEquals((pos / 1000 + 7) * 1000, p.getCurrentPosition(), 50);

        // State 3 pauses at exactly the given second.
        remote("3", 40);
        assertTrue(p.isPaused());
        assertEquals(40000, p.getCurrentPosition());
        // afterMeetingPlay with a paused state leaves the paused position, 40000, unchanged.
        vm.afterMeetingPlay("x|3|50");
        idle(10);
        assertEquals(40000, p.getCurrentPosition());
        // State 4 resumes at the given second.
        remote("4", 60);
        assertTrue(p.isPlaying());
        assertEquals(60000, p.getCurrentPosition(), 50);
        // reconnected seeks a playing player to the given second.
        vm.reconnected("x|1|61");
        idle(10);
        assertEquals(61000, p.getCurrentPosition(), 50);
        // State 0 ends the share just as an empty URL does.
        remote("0", 0);
        assertEquals(View.GONE, p.getVisibility());
        assertFalse(vm.sharingVideo());
        assertEquals(ShadowMediaPlayer.State.END, sh.getState());

        // after a reconnect an idle player starts from the beginning
        vm.setUrl(list("0"));
        vm.reconnected("x|1|30");
        texture().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        idle(110);
        assertEquals(ShadowMediaPlayer.State.STARTED, sh.getState());
        // After 110 ms of idling the position is about 100 ms in, so the 30 s in the reconnect
        // state was not used.
        assertEquals(100, p.getCurrentPosition(), 100);
    }

    @Test
    public void aNewScreenPlaysTheSharedVideoFromItsState() {
        // Types 10 and 11 carry the list and the state through the SDK service rather than
        // ViewManager, and the recreated screen still plays from 30 s.
        GNetTangSDKWrapper.getGNetTangService().playCustomizedData(10, list("0"));
        GNetTangSDKWrapper.getGNetTangService().playCustomizedData(11, "x|1|30");
        idle(10);
        act = screen.recreate().get();
        p = act.findViewById(R.id.id_meeting_gvp);
        assertEquals(View.VISIBLE, p.getVisibility());
        texture().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        idle(110);
        assertEquals(ShadowMediaPlayer.State.STARTED, sh.getState());
        assertEquals(30000, p.getCurrentPosition(), 100);
    }

    @Test
    public void playsOutsideTheMeetingScreenBeforeItsSurfaceComes() {
        // Putting another activity on top means the meeting screen is not in front while the video
        // starts.
        Robolectric.buildActivity(NetDisconnectActivity.class).setup();
        vm.setUrl(list("0"));
        vm.playVideo("x|1|12", 0);
        // EMULATE makes calls made in a wrong state behave as they would on a real MediaPlayer,
        // and the player must still end up playing at 12 s.
        sh.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        play();
        idle(100);
        idle(20);
        assertTrue(p.isPlaying());
        assertEquals(12000, p.getCurrentPosition(), 100);
    }

    @Test
    public void statesReachControllerAndViewManager() {
        GNetTangSDKWrapper.getGNetTangService().shareDoc("d.pdf");
        // The document must be showing first so the test can watch it hide while the video plays
        // and return when it stops.
        vm.onDocShareStart(0);
        DocumentView doc = null;
        // The DocumentView is found among the player's siblings, and the loop keeps the last
        // match.
        ViewGroup media = (ViewGroup) p.getParent();
        for (int i = 0; i < media.getChildCount(); i++) {
            if (media.getChildAt(i) instanceof DocumentView) doc = (DocumentView) media.getChildAt(i);
        }
        assertTrue(doc.isVisible());
        vm.setUrl(list("0"));
        play();
        assertEquals(str(R.string.gnet_player_state_preparing), label());
        idle(100); // prepared, then the seek to 12 s completes
        idle(20);
        assertEquals(str(R.string.gnet_player_state_playing), label());
        assertFalse(doc.isVisible());
        assertEquals(View.VISIBLE, p.getVisibility());
        // An info event with extra 90 turns the texture by 90 degrees.
        sh.invokeInfoListener(10001, 90);
        assertEquals(90f, texture().getRotation(), 0);

        // Pausing shows the document again and hides the player.
        vm.pauseVideo();
        assertEquals(str(R.string.gnet_player_state_paused), label());
        assertTrue(doc.isVisible());
        assertEquals(View.GONE, p.getVisibility());
        remote("4", 20);
        assertTrue(p.isPlaying());
        assertFalse(doc.isVisible());
        // Completion shows the document again.
        sh.invokeCompletionListener();
        assertEquals(str(R.string.gnet_player_state_completed), label());
        assertTrue(doc.isVisible());

        // 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN and Integer.MIN_VALUE is MEDIA_ERROR_SYSTEM;
        // neither that error nor the -38 one leaves the completed state, while the -1004 extra,
        // MEDIA_ERROR_IO, moves the player to error.
        sh.invokeErrorListener(-38, -1);
        sh.invokeErrorListener(1, Integer.MIN_VALUE);
        assertTrue(p.isCompleted());
        sh.invokeErrorListener(1, -1004);
        assertTrue(p.isError());
        assertEquals(str(R.string.gnet_player_state_error), label());
        // A remote play state recovers from the error, and after 120 ms, which includes the 100 ms
        // preparation delay, it plays at 30 s.
        remote("1", 30);
        idle(120);
        assertTrue(p.isPlaying());
        assertEquals(30000, p.getCurrentPosition(), 100);

        // Clearing the list and setting one whose first entry has source type 1 brings up the mp3
        // cover.
        vm.setUrl("");
        vm.setUrl(list("1"));
        play();
        // Even with a 1000 ms seek delay, the player counts as playing after 100 ms.
        sh.setSeekDelay(1000);
        idle(100);
        assertTrue(p.isPlaying());
        assertEquals(View.VISIBLE, p.findViewById(R.id.gnet_controller_mp3_cover).getVisibility());
    }

    /**
     * The player's layout params must be PercentRelativeLayout params.
     */
    private PercentRelativeLayout.PercentLayoutInfo percent() {
        return ((PercentRelativeLayout.LayoutParams) p.getLayoutParams()).getPercentLayoutInfo();
    }

    /**
     * Builds a single-pointer event at (x, y) with down time and event time both set to now, and
     * hands it to the player.
     */
    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void sectionViewLayoutsAndSmallWindowDrag() {
        vm.setUrl(list("0"));
        // Alone, the player takes layout 3 and fills the whole area.
        assertEquals(3, p.getLayoutType());
        assertEquals(1f, percent().widthPercent, 0);
        assertEquals(1f, percent().heightPercent, 0);
        GNetTangSDKWrapper.getGNetTangService().addUser(202, "Bob", false, false);
        vm.showVideoView(202, false);
        // With one video tile it takes layout 2, at full width and half height.
        assertEquals(2, p.getLayoutType());
        assertEquals(1f, percent().widthPercent, 0);
        assertEquals(0.5f, percent().heightPercent, 0);
        // Orientation 3 turns the split sideways, to half width and full height, and 1 restores
        // it.
        vm.onOrientationChanged(3);
        assertEquals(0.5f, percent().widthPercent, 0);
        assertEquals(1f, percent().heightPercent, 0);
        vm.onOrientationChanged(1);
        // A double click on the top view gives layout 1, the small window, at half the width. Its
        // height percent is chosen so its pixel height equals half the screen width; for example,
        // on a 320 by 470 screen that is 160 / 470.
        vm.onTopViewDoubleClicked();
        assertEquals(1, p.getLayoutType());
        View box = (View) p.getParent();
        int sw = act.getResources().getDisplayMetrics().widthPixels;
        // This local sh is the display height, and it hides the player shadow field for the rest
        // of the method.
        int sh = act.getResources().getDisplayMetrics().heightPixels;
        assertEquals(0.5f, percent().widthPercent, 0);
        assertEquals(sw * 0.5f, percent().heightPercent * sh, 1);
        idle(10);
        int w = p.getWidth(), h = p.getHeight();
        // The small window starts flush with the box's bottom-right corner.
        assertEquals(box.getWidth(), p.getRight());
        assertEquals(box.getHeight(), p.getBottom());

        touch(MotionEvent.ACTION_DOWN, 300, 400);
        // Dragging far past the top-left keeps the window at 0,0.
        touch(MotionEvent.ACTION_MOVE, -500, -500);
        assertEquals(0, p.getLeft());
        assertEquals(0, p.getTop());
        touch(MotionEvent.ACTION_MOVE, -470, -400);
        // On release it settles within 300 ms at the left edge with top 100, keeping its height.
        touch(MotionEvent.ACTION_UP, -470, -400);
        idle(300);
        assertEquals(0, p.getLeft());
        assertEquals(100, p.getTop());
        assertEquals(h, p.getHeight());

        touch(MotionEvent.ACTION_DOWN, 0, 0);
        // This move ends 20 px short of the right edge and 50 px lower, and after release the
        // window snaps flush right, with its top at 100 + 50 = 150 and no translation left.
        touch(MotionEvent.ACTION_MOVE, box.getWidth() - w - 20, 50);
        touch(MotionEvent.ACTION_UP, box.getWidth() - w - 20, 50);
        idle(300);
        assertEquals(box.getWidth(), p.getRight());
        assertEquals(150, p.getTop());
        assertEquals(0f, p.getTranslationX(), 0);

        // inflated from a layout, the section view is its own pool
        assertNotNull(new SectionView(act, (AttributeSet) null));
    }
}
