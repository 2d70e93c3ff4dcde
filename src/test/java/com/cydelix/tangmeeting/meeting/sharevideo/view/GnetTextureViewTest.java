/*
 * Checks how GnetTextureView sizes itself for a video size set through adaptVideoSize under
 * different MeasureSpec bounds and rotations. The measure helper runs one measure pass and returns
 * the result as "widthxheight", and each assertion gives the size expected for one set of bounds.
 */
package com.cydelix.tangmeeting.meeting.sharevideo.view;

import android.view.View.MeasureSpec;

import com.cydelix.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class GnetTextureViewTest extends AppTestBase {
    private static final int EXACT = MeasureSpec.EXACTLY, AT_MOST = MeasureSpec.AT_MOST;

    /**
     * Builds both specs from a size and a mode, so any pair of bounds can be tried on the same
     * view, whose video size carries over between calls.
     */
    private static String measure(GnetTextureView v, int w, int wMode, int h, int hMode) {
        v.measure(MeasureSpec.makeMeasureSpec(w, wMode), MeasureSpec.makeMeasureSpec(h, hMode));
        return v.getMeasuredWidth() + "x" + v.getMeasuredHeight();
    }

    @Test
    public void measuresToVideoAspectRatio() {
        GnetTextureView v = new GnetTextureView(RuntimeEnvironment.getApplication());
        v.adaptVideoSize(1920, 1080);
        // For 16:9 in a 1000x1000 box the width governs, and 1000*1080/1920 = 562.5 is expected to
        // truncate to 562.
        assertEquals("1000x562", measure(v, 1000, EXACT, 1000, EXACT));
        // With width 1000 the height would be 562, which exceeds the AT_MOST 400, so the height
        // governs: 400*1920/1080 = 711.1 becomes 711.
        assertEquals("711x400", measure(v, 1000, EXACT, 400, AT_MOST));
        assertEquals("400x225", measure(v, 400, AT_MOST, 225, EXACT));
        assertEquals("960x540", measure(v, 960, AT_MOST, 960, AT_MOST));
        // With no bound on either axis the view takes the video's own pixel size.
        assertEquals("1920x1080", measure(v, 0, MeasureSpec.UNSPECIFIED, 0, MeasureSpec.UNSPECIFIED));
        v.adaptVideoSize(1440, 1080);
        assertEquals("1000x750", measure(v, 1000, EXACT, 1000, EXACT));
        // At 90 and 270 degrees the two bounds are expected to swap: a 500-wide, 1000-tall box at
        // 4:3 gives 500x375.
        for (float r : new float[]{90, 270}) {
            v.setRotation(r);
            assertEquals("500x375", measure(v, 1000, EXACT, 500, EXACT));
        }
        v.setRotation(180);
        // At 180 degrees the bounds do not swap, so height 500 governs and 500*1440/1080 = 666.7
        // becomes 666.
        assertEquals("666x500", measure(v, 1000, EXACT, 500, EXACT));
    }
}
