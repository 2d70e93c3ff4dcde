/*
 * Checks the camera-scan views under Robolectric. HardwareContainer places cameras on a ring in
 * pages of five, with page buttons and a tap callback. HardwareConnectLayout shows connect states
 * with a wave animation and a cancel action. AnimScan and ConnectingWave are checked by drawing
 * them into a bitmap. Child 0 of the container is always a non-camera view added first, so the
 * helpers skip it. Animations are advanced by stepping the main looper clock in 16 ms slices.
 */
package com.cydelix.tangmeeting.qseye.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import com.cydelix.AppTestBase;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.qseye.CameraInfo;
import com.cydelix.tangmeeting.util.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ScanViewsTest extends AppTestBase {
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The first pass idles for 0 ms to run what is already due, then each further pass moves the
     * clock 16 ms, so idle(0) only flushes and idle(500) runs about 32 frame steps.
     */
    private static void idle(long ms) {
        for (long t = 0; t <= ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t == 0 ? 0 : 16));
        }
    }

    private List<String> labels(HardwareContainer c) {
        List<String> out = new ArrayList<>();
        // Starts at index 1 because child 0 is the scan or placeholder view added before any
        // camera.
        for (int i = 1; i < c.getChildCount(); i++) {
            out.add(((HardwareView) c.getChildAt(i)).getHardwareName());
        }
        return out;
    }

    private static String tag(int i) {
        // Gives six-character tags that differ in their first letter: 0 gives A1B2C3 and 11 gives
        // L1B2C3.
        return (char) ('A' + i) + "1B2C3";
    }

    @Test
    public void containerPlacesFiveOnRingPagesAndReportsTap() {
        HardwareContainer c = new HardwareContainer(a);
        c.addView(new AnimScan(a));
        ImageView down = new ImageView(a), up = new ImageView(a);
        c.setPageView(down, up);
        SimpleArrayMap<String, CameraInfo> cams = new SimpleArrayMap<>();
        // The container is handed the same map that the test later fills and empties, so the map
        // and the addHardware or remove calls have to stay in step.
        c.setCameras(cams);
        List<String> taps = new ArrayList<>();
        c.setCallback((info, name) -> taps.add(info.getSerialNumber() + "=" + name));
        a.setContentView(c);
        // Lays the container out before cameras are added, so that its width and height exist for
        // placing them on the ring.
        idle(0);
        for (int i = 0; i < 12; i++) {
            CameraInfo info = new CameraInfo("SN-" + tag(i));
            cams.put("mac" + (char) ('a' + i), info);
            c.addHardware(info);
        }
        // Of twelve cameras only the first five are on page one, each labelled "QS_" plus the tag
        // of its serial.
        assertEquals(List.of("QS_A1B2C3", "QS_B1B2C3", "QS_C1B2C3", "QS_D1B2C3", "QS_E1B2C3"), labels(c));
        // The ring center is expected at half the width and 45% of the height, and a tile is 85 dp
        // square, so each tile's center is its position plus half that size.
        float half = CommonUtil.getPixelFromDp(a, 85) / 2f, cx = c.getWidth() / 2f, cy = c.getHeight() * 0.45f;
        float r = (float) Math.hypot(c.getChildAt(1).getX() + half - cx, c.getChildAt(1).getY() + half - cy);
        assertTrue(r > 50);
        for (int i = 2; i <= 5; i++) {
            View v = c.getChildAt(i);
            // Every tile on the page sits at the same distance from that center, within 2 px.
            assertEquals(r, Math.hypot(v.getX() + half - cx, v.getY() + half - cy), 2);
        }
        assertEquals(View.VISIBLE, down.getVisibility());
        assertTrue(down.isEnabled() && !up.isEnabled());

        down.performClick();
        assertEquals(List.of("QS_F1B2C3", "QS_G1B2C3", "QS_H1B2C3", "QS_I1B2C3", "QS_J1B2C3"), labels(c));
        down.performClick();
        // Twelve cameras make pages of 5, 5 and 2. On the last page the down button is disabled
        // and the up button is enabled.
        assertEquals(List.of("QS_K1B2C3", "QS_L1B2C3"), labels(c));
        assertTrue(up.isEnabled() && !down.isEnabled());
        up.performClick();
        up.performClick();
        assertEquals("QS_A1B2C3", labels(c).get(0));

        // Child 4 is the fourth camera, D, because child 0 is the scan view, and the callback gets
        // its CameraInfo and label.
        c.getChildAt(4).performClick();
        assertEquals(List.of("SN-D1B2C3=QS_D1B2C3"), taps);
    }

    @Test
    public void tenCamerasMakeTwoFullPages() {
        HardwareContainer c = new HardwareContainer(a);
        c.addView(new View(a));
        ImageView down = new ImageView(a), up = new ImageView(a);
        c.setPageView(down, up);
        SimpleArrayMap<String, CameraInfo> cams = new SimpleArrayMap<>();
        c.setCameras(cams);
        a.setContentView(c);
        idle(0);
        for (int i = 0; i < 10; i++) {
            CameraInfo info = new CameraInfo("SN-" + tag(i));
            cams.put("mac" + (char) ('a' + i), info);
            c.addHardware(info);
        }
        down.performClick();
        assertEquals(5, labels(c).size());
        // With exactly ten cameras, page two is full and is also the last page.
        assertFalse(down.isEnabled());
        // page two's cameras go one by one; the last five are shown on page one
        for (int i = 9; i >= 5; i--) {
            cams.remove("mac" + (char) ('a' + i));
            c.onHaredwareRemoved("mac" + (char) ('a' + i), i);
        }
        assertEquals(5, labels(c).size());
        // Once only five cameras are left, paging is not needed and the down button is set to
        // GONE, not just disabled.
        assertEquals(View.GONE, down.getVisibility());
    }

    @Test
    public void connectLayoutShowsStatesWavesAndCancel() {
        // With the choreographer paused, animation frames advance only as idle() moves the looper
        // clock, which lets the test sample the wave scale at known times.
        ShadowChoreographer.setPaused(true);
        HardwareConnectLayout l = new HardwareConnectLayout(a);
        a.setContentView(l);
        idle(0);
        int[] cancels = {0};
        l.setActionListener(() -> cancels[0]++);
        TextView status = l.findViewById(R.id.gnet_hardware_connect_status);
        View wave = l.findViewById(R.id.gnet_connect_wave1), cancel = l.findViewById(R.id.gnet_hardware_connect_cancel);
        View ok = l.findViewById(R.id.gnet_hardware_connect_success_img), tip = l.findViewById(R.id.gnet_hardware_connect_fail_tip);

        l.startConnect("QS_A1B2C3");
        assertEquals("QS_A1B2C3", ((TextView) l.findViewById(R.id.gnet_hardware_connect_name)).getText().toString());
        assertEquals(a.getString(R.string.gnet_qseye_scan_connecting), status.getText().toString());
        assertTrue(cancel.isShown());
        idle(500);
        // After 500 ms of connecting, the wave has grown past a scale of 1.1.
        assertTrue(wave.getScaleX() > 1.1f);

        l.updateConnectStatus(1);
        float s = wave.getScaleX();
        idle(300);
        // Status 1 stops the wave, so its scale stays exactly the same over a further 300 ms.
        assertEquals(s, wave.getScaleX(), 0f);
        assertEquals(a.getString(R.string.gnet_qseye_scan_connected), status.getText().toString());
        assertTrue(ok.isShown() && !cancel.isShown() && !tip.isShown());

        l.updateConnectStatus(2);
        assertEquals(a.getString(R.string.gnet_qseye_scan_connect_failed), status.getText().toString());
        // Status 2 shows the failure text and tip and hides the success image.
        assertTrue(tip.isShown() && !ok.isShown());

        l.startConnect("QS_D4E5F6");
        // A new startConnect clears the failure tip and shows cancel again.
        assertTrue(!tip.isShown() && cancel.isShown());
        idle(500);
        cancel.performClick();
        s = wave.getScaleX();
        idle(300);
        assertEquals(s, wave.getScaleX(), 0f);
        // Cancel stops the wave and calls the action listener exactly once.
        assertEquals(1, cancels[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanAndWaveDraw() {
        View[] views = {new AnimScan(a), new ConnectingWave(a)};
        for (View v : views) {
            v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 400, 300);
            Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            // Each view is drawn twice into the same bitmap before its pixels are checked.
            v.draw(new Canvas(bmp));
            v.draw(new Canvas(bmp));
            // Both views must paint something at (300, 60) in the upper right area and leave the
            // pixel at (2, 298) near the bottom left corner fully transparent.
            assertNotEquals(0, Color.alpha(bmp.getPixel(300, 60)));
            assertEquals(0, Color.alpha(bmp.getPixel(2, 298)));
        }
    }
}
