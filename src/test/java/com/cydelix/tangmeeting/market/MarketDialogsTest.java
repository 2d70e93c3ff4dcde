/*
 * Tests two meeting dialogs. MuteAllDialog mutes every participant but the local user, and can
 * change the unmute-role setting, posting ChangeUnMuteRoleEvent only when it changes. It then
 * closes three seconds later. OneUserInviteDialog builds an invitation from the stored
 * MeetingInfoResp, copies it to the clipboard, shows a toast and closes three seconds later.
 * Before each test, the Rx computation and IO schedulers are replaced with immediate ones so that
 * work runs inline on the calling thread.
 */
package com.cydelix.tangmeeting.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.cydelix.AppTestBase;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.Util;
import com.tang.gnettangsdk.GNetTangSDKWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Scheduler;
import rx.internal.schedulers.ImmediateScheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;

public class MarketDialogsTest extends AppTestBase {
    /**
     * Collects the role flag of each posted ChangeUnMuteRoleEvent while this instance is
     * registered.
     */
    private final List<Boolean> posted = new ArrayList<>();

    @Subscribe
    public void onRoleChanged(ChangeUnMuteRoleEvent event) {
        posted.add(event.isUnMuteRole());
    }

    /** rx 1's own schedulers fail under Robolectric (they read Build.VERSION outside the sandbox). */
    @Before
    public void rx1WithoutThreads() {
        // RxJava 1 lets a schedulers hook be registered only once, so the plugins are reset before
        // each registration.
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Scheduler getComputationScheduler() {
                return ImmediateScheduler.INSTANCE;
            }

            @Override
            public Scheduler getIOScheduler() {
                return ImmediateScheduler.INSTANCE;
            }
        });
    }

    private MuteAllDialog showMuteAll() {
        // Ann and Bob are added after the dialog is built but before it is shown.
        MuteAllDialog dialog = new MuteAllDialog(openMeeting().get());
        GNetTangSDKWrapper.getGNetTangService().addUser(201, "Ann", false, false);
        GNetTangSDKWrapper.getGNetTangService().addUser(202, "Bob", true, true);
        dialog.show();
        return dialog;
    }

    private static long audio(long userId) {
        return MainBusiness.getInstance().getUserByID(userId).getAudioStatus();
    }

    /**
     * The dialog is still showing at 2999 ms and gone 1 ms later, so it closes exactly 3000 ms
     * after the close was posted.
     */
    private static void assertClosesAfter3s(android.app.Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void muteAllMutesOthersStoresChangedRoleAndCloses() {
        // The role starts false, so the box starts unchecked, and clicking the content row toggles
        // it.
        TangInterface.updateUnMuteRole(false);
        MuteAllDialog dialog = showMuteAll();
        CheckBox box = dialog.findViewById(R.id.dialog_mute_all_checkbox);
        assertFalse(box.isChecked());
        dialog.findViewById(R.id.dialog_mute_all_content).performClick();
        assertTrue(box.isChecked());
        View mute = dialog.findViewById(R.id.dialog_mute_all_btn);
        // Registered only around the click, so only events from this mute count.
        EventBus.getDefault().register(this);
        mute.performClick();
        assertFalse(mute.isEnabled());
        // Ann and Bob go to 0 whatever their flags were, and the local user 101 keeps 1.
        assertEquals(Arrays.asList(0L, 0L, 1L), Arrays.asList(audio(201), audio(202), audio(101)));
        assertTrue(TangInterface.getUnMuteRole());
        // Raising Ann back to 1 means a second mute that ran would show as 0 again.
        GNetTangSDKWrapper.getGNetTangService().setAudioStatus(201, 1);
        mute.performClick(); // within a second: ignored
        EventBus.getDefault().unregister(this);
        assertEquals(1L, audio(201));
        // The role went from false to true, so exactly one event carrying true was posted.
        assertEquals(Arrays.asList(true), posted);
        assertClosesAfter3s(dialog);
    }

    @Test
    public void muteAllKeepsUnchangedRoleAndCancelCloses() {
        MuteAllDialog dialog = showMuteAll();
        // No role is set here and the box starts checked. Muting with the box unchanged still
        // mutes Ann, but writes no "unMuteRole" preference and posts no event.
        assertTrue(((CheckBox) dialog.findViewById(R.id.dialog_mute_all_checkbox)).isChecked());
        EventBus.getDefault().register(this);
        dialog.findViewById(R.id.dialog_mute_all_btn).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(0L, audio(201));
        assertFalse(SharedUtils.contains(RuntimeEnvironment.getApplication(), "unMuteRole"));
        assertTrue(posted.isEmpty());
        // Cancel closes the dialog at once, without the three-second wait.
        dialog.findViewById(R.id.dialog_mute_all_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    private static MeetingInfoResp info(String title, long start, long end, String url) {
        MeetingInfoResp info = new MeetingInfoResp();
        info.setConfHostName("Ann");
        info.setConferenceTitle(title);
        info.setMeetingStartTimeUnix(start);
        info.setMeetingEndTimeUnix(end);
        info.setConferenceJoinUrl(url);
        info.setPcode2("123456789");
        return info;
    }

    /**
     * The info is stored before the dialog is built, and the dialog reads it from SpfUtil.
     */
    private static OneUserInviteDialog copy(MeetingActivity meeting, MeetingInfoResp info) {
        SpfUtil.getInstance(meeting).setMeetingInfoData(info);
        OneUserInviteDialog dialog = new OneUserInviteDialog(meeting);
        dialog.show();
        dialog.findViewById(R.id.dialog_oui_btn).performClick();
        return dialog;
    }

    private static String clip(MeetingActivity meeting) {
        return meeting.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void inviteCopiesInvitationThenCloses() {
        MeetingActivity meeting = openMeeting().get();
        OneUserInviteDialog dialog = copy(meeting, info("Weekly", 1700000000L, 1700003600L, "http://m/j/8001"));
        // Lines are joined with "\n" in the form "Label: value". The 9-digit password is shown in
        // groups of three, so 123456789 becomes "123 456 789".
        assertEquals("Ann invites you to a meeting\nTopic: Weekly\nTime: "
                + Util.getMeetingTimeString(meeting, 1700000000L, 1700003600L)
                + "\nJoin link: http://m/j/8001\nMeeting password: 123 456 789", clip(meeting));
        assertEquals(meeting.getString(R.string.gnet_one_user_invite_copied), ShadowToast.getTextOfLatestToast());
        assertClosesAfter3s(dialog);
    }

    @Test
    public void inviteLeavesOutMissingLinesAndHiddenPcode() {
        Intent join = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class)
                .putExtra(MeetingActivity.EXTRA_USER_ID, "101").putExtra(MeetingActivity.EXTRA_CONF_ID, "8001")
                .putExtra(MeetingActivity.EXTRA_HIDE_PCODE, true);
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, join).setup().get();
        // An empty title, an end time of 0 and a null link each drop their line, and
        // EXTRA_HIDE_PCODE drops the password. Only the header is left.
        copy(meeting, info("", 1700000000L, 0, null));
        assertEquals("Ann invites you to a meeting", clip(meeting));
    }
}
