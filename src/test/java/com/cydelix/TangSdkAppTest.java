/*
 * Checks the application's static configuration under Robolectric. The "envs" preference picks one
 * of the environment hosts, and setHostUrls overrides single hosts. Foreground and background
 * events follow activity start and stop. Telephony callbacks are rebroadcast in-app, and the tests
 * also cover the keep-screen-on wake lock, the log path and the user-cache keys in the global
 * params. Every test reads or changes static state on TangSdkApp, so each step sees what the
 * earlier steps in the same test set.
 */
package com.cydelix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.cydelix.reference.skin.manager.SkinConfig;
import com.cydelix.reference.skin.manager.attr.AppBarAttr;
import com.cydelix.reference.skin.manager.attr.CheckBoxAttr;
import com.cydelix.reference.skin.manager.attr.ProgressBarAttr;
import com.cydelix.reference.skin.manager.attr.SwitchViewAttr;
import com.cydelix.tangmeeting.bean.EnvBean;
import com.cydelix.tangmeeting.bean.HostUrls;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.NetDisconnectActivity;
import com.cydelix.tangmeeting.rxbus.event.BackstageEvent;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.tang.gnettangsdk.GNetTangSDKWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TangSdkAppTest extends AppTestBase {
    /**
     * Collects the isBackstage flag of each BackstageEvent in posting order. It fills only while
     * this instance is registered on the default EventBus.
     */
    private final List<Boolean> backstage = new ArrayList<>();

    @Subscribe
    public void onEvent(BackstageEvent e) {
        backstage.add(e.isBackstage());
    }

    /**
     * The cast holds only because the Robolectric run uses TangSdkApp as its Application class.
     */
    private static TangSdkApp app() {
        return (TangSdkApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startUpBuildsEnvironmentsAndDefaults() throws Exception {
        // The list has three entries: index 0 is the online one, and indexes 1 and 2 have the ids
        // "local" and "beta".
        List<EnvBean> envs = TangSdkApp.getEnvBeanList();
        assertEquals(3, envs.size());
        assertEquals("线上", envs.get(0).title);
        assertEquals("local", envs.get(1).id);
        assertEquals("beta", envs.get(2).id);
        // Captured before "envs" is written, so the later fallback can be compared with entry 0.
        String online = envs.get(0).url, onlineMeet = envs.get(0).meetServiceUrl;
        assertEquals(online, TangSdkApp.getUniformHostUrl());
        // "envs" is an index into the list. Here 2 selects the beta entry, so the uniform and
        // meetservice getters both switch to it.
        SharedUtils.put(app(), "envs", 2);
        assertEquals("https://beta.meeting.example", TangSdkApp.getUniformHostUrl());
        assertEquals(envs.get(2).meetServiceUrl, TangSdkApp.getMeetserviceHostUrl());
        // With the list size of 3, index 3 is past the end, and both getters fall back to entry 0
        // instead of failing.
        SharedUtils.put(app(), "envs", 3);
        assertEquals(online, TangSdkApp.getUniformHostUrl());
        assertEquals(onlineMeet, TangSdkApp.getMeetserviceHostUrl());

        assertTrue(TangSdkApp.isShowNetworkTip());
        // supportAttrs is a private static map keyed by attribute name. Startup must have put
        // these four custom skin attributes into it.
        Field f = SkinConfig.class.getDeclaredField("supportAttrs");
        f.setAccessible(true);
        Map<?, ?> attrs = (Map<?, ?>) f.get(null);
        assertTrue(attrs.get("gnet_stateOnColor") instanceof SwitchViewAttr);
        assertTrue(attrs.get("gnet_rightTextColor") instanceof AppBarAttr);
        assertTrue(attrs.get("indeterminateDrawable") instanceof ProgressBarAttr);
        assertTrue(attrs.get("button") instanceof CheckBoxAttr);
        // The startup log under the tag "TangSdkApp" must contain the engine's version string.
        String version = GNetTangSDKWrapper.getGNetTangService().getGNetTangVersion();
        assertTrue(ShadowLog.getLogsForTag("TangSdkApp").stream().anyMatch(l -> l.msg.contains(version)));

        // a host manifest without <meta-data> starts with the same list
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = null;
        // The static mAppContext is set back to null before initSdk runs again with the
        // application metadata removed. The list must still have three entries.
        Field context = TangSdkApp.class.getDeclaredField("mAppContext");
        context.setAccessible(true);
        context.set(null, null);
        TangSdkApp.initSdk(app());
        assertEquals(3, TangSdkApp.getEnvBeanList().size());
    }

    @Test
    public void setHostUrlsReplacesOnlyGivenHostsAndOverridesEnvironment() {
        // Index 1 is selected first, so the captured values show which hosts setHostUrls leaves in
        // place.
        SharedUtils.put(app(), "envs", 1);
        String meet = TangSdkApp.getEnvBeanList().get(0).meetServiceUrl, cydelix = TangSdkApp.getCydelixHostUrl();
        String statis = TangSdkApp.getStatisticHostUrl();
        // The asserts below map the HostUrls fields, in order, to uniform, meetservice, cydelix,
        // meetnow and statistic. Non-empty strings replace their host, while "" and null do not.
        // Meetservice must equal entry 0's url even though index 1 is selected.
        TangSdkApp.setHostUrls(new HostUrls("https://u.test", "", null, "https://now.test", null));
        assertEquals("https://u.test", TangSdkApp.getUniformHostUrl());
        assertEquals(meet, TangSdkApp.getMeetserviceHostUrl());
        assertEquals(cydelix, TangSdkApp.getCydelixHostUrl());
        assertEquals("https://now.test", TangSdkApp.getMeetnowHostUrl());
        assertEquals(statis, TangSdkApp.getStatisticHostUrl());
    }

    @Test
    public void firstStartIsForegroundLastStopIsBackground() {
        // Registering before the first activity opens lets its start event be recorded. The
        // finally block keeps this instance from staying on the process-wide bus if an assert
        // fails.
        EventBus.getDefault().register(this);
        try {
            ActivityController<MeetingActivity> meeting = openMeeting();
            assertEquals(List.of(false), backstage);
            ActivityController<NetDisconnectActivity> other = Robolectric.buildActivity(NetDisconnectActivity.class).setup();
            assertSame(other.get(), ActivityManager.getInstance().getCurrentActivity());
            // Started activities go 1, 2, 1, 0, 1. Only the drop to zero posts true, and only the
            // next start after it posts false, so stopping the meeting while the other activity
            // runs posts nothing.
            meeting.pause().stop();
            assertEquals(List.of(false), backstage);
            other.pause().stop();
            assertEquals(List.of(false, true), backstage);
            other.start();
            assertEquals(List.of(false, true, false), backstage);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void phoneStateChangesAreBroadcastInApp() {
        List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        // One filter takes both in-app actions, so got keeps the order in which they were sent.
        IntentFilter filter = new IntentFilter("phoneState");
        filter.addAction("dataStateChange");
        app().registerReceiver(receiver, filter);
        TelephonyManager tm = app().getSystemService(TelephonyManager.class);
        // The shadow hands the new call state to the listener the app registered. The app
        // rebroadcasts it as "phoneState" with the state and the number as extras.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        // getListener returns the listener the app registered, so this calls the data-connection
        // callback the way the system would.
        shadowOf(tm).getListener().onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
        // Broadcast delivery is queued on the main looper, so got stays empty until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertEquals(TelephonyManager.CALL_STATE_RINGING, got.get(0).getIntExtra("phoneState", -1));
        assertEquals("5550100", got.get(0).getStringExtra("phoneNum"));
        assertEquals("dataStateChange", got.get(1).getAction());
        assertEquals(TelephonyManager.DATA_CONNECTED, got.get(1).getIntExtra("dataState", -1));
        // Unregistering keeps the receiver from outliving this test in the shared application.
        app().unregisterReceiver(receiver);
    }

    @Test
    public void keepScreenOnHoldsWakeLockOnce() {
        // The lock is read before any enable call, so it is the one created at startup, and it is
        // the one later acquired and released.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        TangSdkApp.enableKeepScreenOn(true);
        // Wake locks count acquires by default, so if the second true acquired again, one false
        // would leave the lock held. The assert after a single false shows the repeat was ignored.
        TangSdkApp.enableKeepScreenOn(true);
        assertTrue(lock.isHeld());
        TangSdkApp.enableKeepScreenOn(false);
        assertFalse(lock.isHeld());
        // A second disable on a lock that is no longer held must complete without throwing.
        TangSdkApp.enableKeepScreenOn(false);
    }

    @Test
    public void logPathAndUserCache() {
        // The default log path is the "log/base" folder under the app's files dir.
        assertEquals(app().getFilesDir().getAbsolutePath() + "/log/base", TangSdkApp.getLogPath());
        // setLogPath also updates ConferenceContext, which the next assert reads.
        TangSdkApp.setLogPath(app(), "/tmp/qslog");
        assertEquals("/tmp/qslog", TangSdkApp.getLogPath());
        assertEquals("/tmp/qslog", ConferenceContext.getInstance().getLogPath());

        // clearUserCache must remove these four per-user keys and keep other global params such as
        // "global_device".
        String[] userKeys = {"global_user_dbname", "global_user_key", "global_user_prefname", "global_user_logintime"};
        for (String k : userKeys) {
            TangSdkApp.getGlobalParams().put(k, "v");
        }
        TangSdkApp.getGlobalParams().put("global_device", "d");
        app().clearUserCache();
        for (String k : userKeys) {
            assertFalse(k, TangSdkApp.getGlobalParams().containsKey(k));
        }
        assertEquals("d", TangSdkApp.getGlobalParams().getAsString("global_device"));
        // The global params are static, so they are emptied here to leave nothing behind for later
        // tests.
        TangSdkApp.getGlobalParams().clear();
    }
}
