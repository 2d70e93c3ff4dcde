package com.cydelix.start;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydelix.sdk.TangInterface;
import com.cydelix.stubs.pay.UnpaidPayInterface;
import com.cydelix.stubserver.MeetingStubServer;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric's device runs the manifest's Application, the stub back
 * end runs on env.json's local entry, which the "envs" setting selects, and the launcher opens
 * with a sample join. A run plays two other participants: they join and open their cameras
 * through the engine stand-in, whose callbacks show their videos. The screen is saved to
 * target/meeting-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMeetingApp {

    @Test
    public void start() throws Exception {
        MeetingStubServer server = MeetingStubServer.start(18765);
        try {
            SharedUtils.put(RuntimeEnvironment.getApplication(), "envs", 1);
            TangInterface.setPayInterface(new UnpaidPayInterface());
            GNetTangService engine = GNetTangSDKWrapper.getGNetTangService();
            engine.addUser(102, "Speaker", true, false);
            engine.addUser(103, "Guest", false, true);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(RuntimeEnvironment.getApplication(), MeetingActivity.class.getName());
            intent.putExtra(MeetingActivity.EXTRA_USER_ID, "101");
            intent.putExtra(MeetingActivity.EXTRA_CONF_ID, "8001");
            intent.putExtra(MeetingActivity.EXTRA_USER_NAME, "Me");
            MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
            // Their cameras open in the engine, whose callbacks reach the meeting screen.
            engine.openVideo(102);
            engine.openVideo(103);
            // The back end's answers (free-room settings, meeting info) start the countdown.
            TextView countDown = activity.findViewById(R.id.gnet_meeting_count_down);
            for (int i = 0; i < 500 && countDown.getText().length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // One more frame lays out what the answers and the videos changed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/meeting-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("meeting screen saved to " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
