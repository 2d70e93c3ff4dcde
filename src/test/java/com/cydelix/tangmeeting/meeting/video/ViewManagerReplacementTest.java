/*
 * Checks that ViewManagerReplacement, seeded with a live ViewManager's slot count, shown ids and
 * desktop flag, picks the same tiles as ViewManager for the same series of show and remove calls.
 * Both managers get each step, and then their sorted shown ids and video counts must agree with
 * each other and with a table of expected values.
 */
package com.cydelix.tangmeeting.meeting.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cydelix.AppTestBase;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.tang.gnettangsdk.GNetTangSDKWrapper;

import org.junit.Test;

import java.util.Arrays;

public class ViewManagerReplacementTest extends AppTestBase {

    /**
     * Sorts the ids so that only which users are shown is compared, not which slot holds each one.
     */
    private static long[] ids(IViewManager m) {
        long[] ids = m.getShowingVideoIds();
        Arrays.sort(ids);
        return ids;
    }

    @Test
    public void takesOverTheSlotsAndKeepsThemByTheSameRules() {
        ViewManager vm = openMeeting().get().getMeetingFragment().getViewManager();
        GNetTangSDKWrapper.getGNetTangService().addUser(300, "speaker", true, false);
        for (long id = 201; id <= 203; id++) {
            GNetTangSDKWrapper.getGNetTangService().addUser(id, "u" + id, false, false);
        }
        vm.showVideoView(201);
        vm.showVideoView(202);
        // the screen's slots handed over, as the constructor takes them
        ViewManagerReplacement r = new ViewManagerReplacement(vm.getVideoCount(), vm.getShowingVideoIds(), vm.isDesktopShowing());
        r.setUserListPresenter(new UserListPresenter());
        // beside the main speaker, my video is kept and 203 is not shown
        long[][] expected = {{202, 300}, {101, 300}, {101, 300}, {-1, 101}, {-1, -1}};
        // A positive value shows that user and a negative value removes the user with that id, so
        // one array drives both managers.
        long[] steps = {300, 101, 203, -300, -101};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] > 0) {
                vm.showVideoView(steps[i]);
                r.showVideoView(steps[i]);
            } else {
                vm.removeVideoView(-steps[i]);
                r.removeVideoView(-steps[i]);
            }
            // Each row lists two slots, and an empty slot reads as -1, which sorts first: after
            // 300 and then 101 are removed, the rows go from {-1, 101} to {-1, -1}.
            assertArrayEquals("step " + i, expected[i], ids(vm));
            assertArrayEquals("step " + i, expected[i], ids(r));
            // The count must follow the removals too, so that the seeded replacement never drifts
            // from the real manager.
            assertEquals(vm.getVideoCount(), r.getVideoCount());
        }
    }
}
