/*
 * Checks MainBusiness, the singleton view of conference state, against users and desktop shares
 * that the engine service creates. Covers joining, mute-all, and looking up the local user, the
 * main speaker and the desktop sharer.
 */
package com.cydelix.client.tangsdkwapper;

import com.cydelix.AppTestBase;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangService;

import org.junit.Test;

import static org.junit.Assert.*;

public class MainBusinessTest extends AppTestBase {
    private final GNetTangService engine = GNetTangSDKWrapper.getGNetTangService();
    private final MainBusiness mb = MainBusiness.getInstance();

    @Test
    public void inConfOnlyAfterMeetingScreenJoins() {
        // Reports not in a conference until openMeeting has shown the meeting screen.
        assertFalse(mb.isInConf());
        openMeeting();
        assertTrue(mb.isInConf());
    }

    @Test
    public void muteAllMutesEveryoneButMe() {
        openMeeting();
        engine.addUser(2, "B", true, false);
        engine.addUser(3, "C", false, true);
        mb.muteAll();
        assertEquals(0, mb.getUserByID(2).getAudioStatus());
        assertEquals(0, mb.getUserByID(3).getAudioStatus());
        // Users 2 and 3 both end at audio status 0 whatever their flags were. The local user keeps
        // status 1.
        assertEquals(1, mb.getconfMyUser().getAudioStatus());
    }

    @Test
    public void meMainSpeakerAndDesktopSharer() {
        engine.addUser(2, "B", false, false);
        engine.addUser(3, "C", true, false);
        openMeeting();
        assertEquals(101, mb.getconfMyUser().getUserId());
        // User 3, added with the third argument true, is the main speaker. An id no one has, such
        // as 9, gives null.
        assertEquals(3, mb.getConfMainSpeaker().getUserId());
        assertNull(mb.getUserByID(9));
        // Sharing by another user sets only isDesktopSharing, and sharing by the local user 101
        // sets only isMyDesktopSharing.
        engine.shareDesktop(2);
        assertTrue(mb.isDesktopSharing());
        assertFalse(mb.isMyDesktopSharing());
        engine.shareDesktop(101);
        assertFalse(mb.isDesktopSharing());
        assertTrue(mb.isMyDesktopSharing());
    }
}
