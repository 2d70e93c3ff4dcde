package com.cydelix;

import android.content.Intent;
import android.os.Looper;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.MeetingContext;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.tang.gnettangsdk.GNetTangSDKWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric builds a new Application for every test but keeps static fields, and TangSdkApp
 * starts only once per process. After each test the process-wide state is put back as a fresh
 * start leaves it, so the next test's Application runs initSdk again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final String[] HOST_FIELDS = {"masterDomianHostUrl", "customConfigUniformHostUrl",
            "customConfigMeetServiceHostUrl", "customConfigCydelixHostUrl", "customConfigMeetnowHostUrl",
            "customConfigStatisticHostUrl"};
    private static Map<String, Object> startHosts;

    @Before
    public void keepStartHosts() throws Exception {
        if (startHosts == null) {
            startHosts = new HashMap<>();
            for (String name : HOST_FIELDS) {
                startHosts.put(name, field(name).get(null));
            }
        }
    }

    @After
    public void resetProcessState() throws Exception {
        MainBusiness.getInstance().leaveConf();
        GNetTangSDKWrapper.getGNetTangService().reset();
        SyncService.get().release();
        MeetingContext.context().release();
        for (String name : HOST_FIELDS) {
            field(name).set(null, startHosts.get(name));
        }
        field("mAppContext").set(null, null);
        field("activityLifecycleCallbacks").set(null, null);
        field("hasSetHostUrl").set(null, false);
        field("needGetInterfaceDomain").set(null, false);
        field("logPath").set(null, null);
        TangSdkApp.count = 0;
    }

    private static Field field(String name) throws Exception {
        Field field = TangSdkApp.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until done holds (results of the back end arrive there), at most ms. */
    protected static boolean await(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Opens the meeting screen from the launcher as a device would, joining conf 8001 as user 101. */
    protected static ActivityController<MeetingActivity> openMeeting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class);
        intent.putExtra(MeetingActivity.EXTRA_USER_ID, "101");
        intent.putExtra(MeetingActivity.EXTRA_CONF_ID, "8001");
        intent.putExtra(MeetingActivity.EXTRA_USER_NAME, "Me");
        return Robolectric.buildActivity(MeetingActivity.class, intent).setup();
    }
}
