/*
 * Checks two meeting helpers without a server. The first is the CountDownTextView timer, which
 * runs on the main looper and calls its listener as the time left crosses the free and charge
 * thresholds. The second is the MeetingContext singleton, whose release clears the kicked flag but
 * keeps both loudspeaker values.
 */
package com.cydelix.tangmeeting.meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cydelix.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MeetingHelpersTest extends AppTestBase {

    /**
     * Advances the main looper by ms of fake time; idle(0) runs only the tasks already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void countDownShowsTimeLeftAndCallsListenerAtThresholds() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownTextView v = new CountDownTextView(a);
        a.setContentView(v);
        List<String> calls = new ArrayList<>();
        v.setListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onFreeCountDown() {
                calls.add("free@" + v.getText());
            }

            @Override
            public void onCharCountDown() {
                calls.add("charge@" + v.getText());
            }
        });
        v.setFreeConfCountdownSec(120);
        v.setChargeCountdownSec(60);
        // Counting down 125 s against thresholds of 120 s free and 60 s charge, after 65 s the
        // free call came at 02:00 and the charge call at 01:00, each once and in that order.
        v.startCountDown(125_000);
        idle(0);
        assertTrue(v.getText().toString().endsWith("02:05"));
        idle(65_000);
        assertEquals(List.of("free@Free time left 02:00", "charge@Free time left 01:00"), calls);
        idle(60_000);
        assertTrue(v.getText().toString().endsWith("00:00"));

        calls.clear();
        // Restarting at 90 s, already under the free threshold but over the charge one, gives
        // exactly one free call within a second.
        v.startCountDown(90_000);
        idle(1_000);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("free@"));
    }

    @Test
    public void loudspeakerStatusOutlivesRelease() {
        MeetingContext.context().setLoudspeakerStatus(true);
        MeetingContext.context().setKicked(true);
        MeetingContext.context().setLoudspeakerHandled();
        MeetingContext.context().release();
        assertTrue(MeetingContext.context().getLoudspeakerStatus());
        assertTrue(MeetingContext.context().isLoudspeakerHandled());
        assertFalse(MeetingContext.context().isKicked());
    }
}
