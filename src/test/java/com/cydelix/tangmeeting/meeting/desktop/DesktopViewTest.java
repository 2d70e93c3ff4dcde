/*
 * Checks how a shared desktop is laid out in the meeting screen beside the video tiles. It drives
 * the SDK service from GNetTangSDKWrapper to add users, share and draw frames, and reads the
 * ViewManager's four-slot restore list. Frames are compared as place strings, left,top
 * widthxheight, inside a 320 by 470 area in portrait. Native graphics mode and the Movie shadow
 * let the loading GIF draw real pixels. The static helpers are also used by DocumentViewTest.
 */
package com.cydelix.tangmeeting.meeting.desktop;

import static com.cydelix.tangmeeting.components.ScaleFlingViewTest.tap;
import static org.junit.Assert.*;

import android.graphics.*;
import android.os.Looper;
import android.view.*;

import com.cydelix.AppTestBase;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.video.*;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.tang.gnettangsdk.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DesktopViewTest.ShadowMovie.class)
public class DesktopViewTest extends AppTestBase {
    private final GNetTangService engine = GNetTangSDKWrapper.getGNetTangService();

    @Test
    public void desktopShareTakesThePoolAndGivesItBack() {
        MeetingActivity a = openMeeting().get();
        ViewManager vm = vm(a);
        engine.addUser(202, "Pc", false, false);
        engine.addUser(203, "Phone", false, true);
        vm.showVideoView(202);
        vm.showVideoView(203);
        // After 203 shares, the list holds 202 and 203 in the last two of four slots, with -1
        // marking the empty ones.
        engine.shareDesktop(203);
        idle();
        View box = a.findViewById(R.id.desktop_view_container), fling = a.findViewById(R.id.gnet_desktop_view_fling);
        assertArrayEquals(new long[]{-1, -1, 202, 203}, vm.getVideoListWithDesktop());
        assertEquals("0,0 320x470", place(box));
        assertEquals(0xff229955, gifColor(a));
        // The desktop view stays hidden until a first frame is drawn, and the loading GIF is
        // measured before that.
        assertFalse(engine.getDesktopView().isShown());
        engine.drawDesktopFrame();
        idle();
        assertTrue(engine.getDesktopView().isShown());
        // One tap on the desktop hides the meeting bar.
        tap(fling, 1);
        assertFalse(a.getMeetingFragment().isBarVisible());

        // Showing 202 again splits the area: the desktop keeps the top 320x235, half of 470, and
        // 202 leaves the restore list.
        vm.showVideoView(202);
        idle();
        assertEquals("0,0 320x235", place(box));
        assertArrayEquals(new long[]{-1, -1, -1, 203}, vm.getVideoListWithDesktop());
        // A double tap swaps the views, so the desktop fills 320x470 and 202 shrinks to a 160 by
        // 160 tile in the bottom-right corner, since 160 + 160 = 320 and 310 + 160 = 470.
        tap(fling, 2);
        assertEquals("0,0 320x470", place(box));
        assertEquals("160,310 160x160", place(tile(a, 202)));

        // Ending the share hides the box, drops the desktop view, gives 202 the whole area and
        // empties the list.
        engine.stopShareDesktop();
        idle();
        assertFalse(box.isShown());
        assertNull(engine.getDesktopView());
        assertEquals("0,0 320x470", place(tile(a, 202)));
        assertArrayEquals(new long[]{-1, -1, -1, -1}, vm.getVideoListWithDesktop());
    }

    @Test
    public void containerSizesFollowTypeAndOrientation() {
        ActivityController<MeetingActivity> c = openMeeting();
        MeetingActivity a = c.get();
        ViewManager vm = vm(a);
        engine.addUser(202, "Pc", false, false);
        engine.shareDesktop(202);
        engine.drawDesktopFrame();
        idle();
        vm.showVideoView(202);
        // Double-tapping 202's tile makes it the large view, so the desktop drops into the small
        // corner tile.
        tap(tile(a, 202), 2);
        View box = a.findViewById(R.id.desktop_view_container);
        View fling = a.findViewById(R.id.gnet_desktop_view_fling);
        assertEquals("160,310 160x160", place(box));
        // In landscape the area is 470 by 320, so the same corner tile moves to 310,160.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        idle();
        assertEquals("310,160 160x160", place(box));
        View annotation = a.findViewById(R.id.desktop_annotation_view);
        // While annotation runs, the annotation view replaces the fling view and receives the taps
        // below.
        engine.startAnnotation();
        idle();
        assertTrue(annotation.isShown() && !fling.isShown());
        tap(annotation, 1);
        assertFalse(a.getMeetingFragment().isBarVisible());
        // Each double tap steps the box, first to the left half, 235 wide, then to the full 470 by
        // 320.
        tap(annotation, 2);
        assertEquals("0,0 235x320", place(box));
        tap(annotation, 2);
        assertEquals("0,0 470x320", place(box));
        // The annotation image is 264 high, and its top of 28 equals (320 - 264) / 2, which
        // centres it in the box.
        assertEquals("0,28 470x264", place(engine.getAnnotationImageView()));
        engine.stopAnnotation();
        idle();
        assertTrue(!annotation.isShown() && fling.isShown());
    }

    @Test
    public void restoreListKeepsSpeakerAndMeFirst() {
        MeetingActivity a = openMeeting().get();
        ViewManager vm = vm(a);
        engine.addUser(202, "Boss", true, false);
        engine.addUser(203, "Ann", false, true);
        // Each round shows the users in shown[i], lets the sharer share, checks the restore list
        // against kept[i] and ends the share. The sharer is 203 in the first two rounds and 202 in
        // the last. 202 is added with the third flag set and comes first in each list that holds
        // it.
        long[][] shown = {{101, 202}, {203, 202}, {203}};
        long[][] kept = {{202, 101, -1, -1}, {202, -1, 203, -1}, {-1, -1, 203, -1}};
        for (int i = 0; i < 3; i++) {
            for (long id : shown[i]) {
                vm.showVideoView(id);
            }
            long sharer = i < 2 ? 203 : 202;
            engine.shareDesktop(sharer);
            idle();
            assertArrayEquals(kept[i], vm.getVideoListWithDesktop());
            vm.onDesktopShared(false, sharer);
        }
        assertEquals(0xff3366cc, gifColor(a));
    }

    public static ViewManager vm(MeetingActivity a) {
        return a.getMeetingFragment().getViewManager();
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats a view's frame as left,top widthxheight, for example 0,235 320x235 for a bottom
     * half.
     */
    public static String place(View v) {
        return v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight();
    }

    /**
     * Scans the video pool from the first child with no upper bound, so the user must have a tile
     * and every child before it must be a VideoView.
     */
    public static VideoView tile(MeetingActivity a, long userId) {
        ViewGroup pool = a.findViewById(R.id.video_pool);
        for (int i = 0; ; i++) {
            if (((VideoView) pool.getChildAt(i)).getUserId() == userId) {
                return (VideoView) pool.getChildAt(i);
            }
        }
    }

    /**
     * Renders the loading image into a bitmap of its own size and returns the ARGB value of the
     * centre pixel. Real draw traversals are on only for this draw. The view must already be laid
     * out, since a zero width or height makes createBitmap throw.
     */
    private static int gifColor(MeetingActivity a) {
        View gif = a.findViewById(R.id.desktop_loading_img);
        Bitmap b = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_8888);
        ShadowView.setUseRealDrawTraversals(true);
        gif.draw(new Canvas(b));
        ShadowView.setUseRealDrawTraversals(false);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Movie is native; here its first frame comes from BitmapFactory. */
    @Implements(Movie.class)
    public static class ShadowMovie {
        private Bitmap frame;

        @Implementation
        protected static Movie decodeStream(InputStream is) {
            // Builds a Movie through its constructor that takes a long, passing 1, then keeps the
            // decoded stream as its only frame.
            Movie m = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            ((ShadowMovie) Shadow.extract(m)).frame = BitmapFactory.decodeStream(is);
            return m;
        }

        /**
         * Size and drawing all come from that frame, so decodeStream must run before any of them.
         */
        @Implementation
        protected int width() {
            return frame.getWidth();
        }

        @Implementation
        protected int height() {
            return frame.getHeight();
        }

        @Implementation
        protected void draw(Canvas canvas, float x, float y) {
            canvas.drawBitmap(frame, x, y, null);
        }
    }
}
