/*
 * Checks that VideoControlButton shows one of two inner buttons according to the state passed to
 * setState, and that clicks on them reach the ClickListener. The test moves through the camera,
 * gone and close states in turn and gathers the clicks in a list, so that their order can be
 * compared at the end.
 */
package com.cydelix.tangmeeting.meeting.video;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.cydelix.AppTestBase;
import com.cydelix.tangmeeting.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class VideoControlButtonTest extends AppTestBase {

    @Test
    public void showsButtonByStateHidesForGoneAndReportsClicks() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        VideoControlButton b = new VideoControlButton(a);
        a.setContentView(b);
        View camera = b.findViewById(R.id.vc_toggle_camera), close = b.findViewById(R.id.vc_close_video);
        List<String> clicks = new ArrayList<>();
        b.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                clicks.add("camera");
            }

            @Override
            public void onCloseVideoClicked() {
                clicks.add("close");
            }
        });
        // Before any setState call, neither inner button is shown and isShowing is false.
        assertFalse(camera.isShown() || close.isShown() || b.isShowing());

        b.setState(VideoControlButton.STATE_CAMERA);
        assertTrue(camera.isShown() && !close.isShown() && b.isShowing());
        camera.performClick();

        b.setState(VideoControlButton.STATE_GONE);
        // STATE_GONE makes the whole control INVISIBLE, not View.GONE, so it keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, b.getVisibility());
        assertFalse(camera.isShown() || close.isShown() || b.isShowing());

        b.setState(VideoControlButton.STATE_CLOSE);
        assertTrue(close.isShown() && !camera.isShown() && b.isShowing());
        close.performClick();
        // Only the two clicks made while their button was shown are recorded, in the order they
        // were made.
        assertEquals(List.of("camera", "close"), clicks);
    }
}
