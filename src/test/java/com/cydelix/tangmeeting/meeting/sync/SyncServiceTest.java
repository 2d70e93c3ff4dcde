/*
 * Exercises the SyncService singleton: it reads switches and a white list from numbered
 * customize-data keys on MainBusiness, writes outgoing sync messages to key 71, and parses
 * incoming JSON through onSyncChanged. The outcome of each incoming message comes back through a
 * SyncCallback, which here records a success flag and the video ids. It also checks which sharing
 * flags a parsed media list sets. Every test works on the same SyncService, MainBusiness and
 * engine singletons.
 */
package com.cydelix.tangmeeting.meeting.sync;

import com.cydelix.AppTestBase;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangService;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class SyncServiceTest extends AppTestBase {
    private final GNetTangService engine = GNetTangSDKWrapper.getGNetTangService();
    private final MainBusiness mb = MainBusiness.getInstance();
    private final SyncService sync = SyncService.get();
    private boolean result;
    private List<Long> videos;
    /**
     * Stores the last callback's values in fields, so each assertion reads the outcome of the most
     * recent onSyncChanged call.
     */
    private final SyncCallback cb = (ok, ids) -> { result = ok; videos = ids; };

    @Test
    public void syncMessageRoundTripsThroughKey71() {
        openMeeting();
        // Keys 72 and 31 have to be set before init(), since the test expects init() to switch
        // sync and monitoring on from them.
        mb.setCustomizeData(72, "1");
        mb.setCustomizeData(31, "start");
        sync.init();
        assertTrue(sync.isSyncOn());
        assertTrue(sync.isMonitorOn());
        SyncMediaData current = new SyncMediaData("video", 2, 1001);
        List<SyncMediaData> list = Arrays.asList(new SyncMediaData("desktop", 101, 7), current);
        sync.sendSyncMessage(list, SyncService.LAYOUT_LIST, current);
        // Feeds the message that sendSyncMessage just stored under key 71 back in, so what is sent
        // and what is parsed must agree.
        sync.onSyncChanged(mb.getCustomizedData(71), cb);
        assertTrue(result);
        assertEquals(SyncService.LAYOUT_LIST, sync.getCurrentLayout());
        assertEquals(current.toString(), sync.getCurrentSyncMedia().toString());
        assertEquals(list.toString(), sync.getSyncMediaList().toString());
        // Only the video entry yields an id for the callback, and the desktop entry adds none.
        assertEquals(Arrays.asList(2L), videos);
        // Once user 101 is added with the flag that marks the speaker in ViewManagerTest's join,
        // the same stored message is expected to report failure.
        engine.addUser(101, "Me", true, false);
        sync.onSyncChanged(mb.getCustomizedData(71), cb);
        assertFalse(result);
    }

    @Test
    public void whiteListFromKey73() {
        openMeeting();
        assertFalse(sync.isInWhiteList(5));
        // The white list is read from key 73 as a JSON array of objects whose userid fields are
        // matched. Single quotes are accepted, as org.json parses them leniently.
        mb.setCustomizeData(73, "[{'userid':5},{'userid':7}]");
        assertTrue(sync.isInWhiteList(7));
        assertFalse(sync.isInWhiteList(6));
    }

    @Test
    public void badJsonFailsAndMissingListKeepsPrevious() {
        sync.onSyncChanged("{'list':[{'id':1,'type':'doc','userid':5}]}", cb);
        // A message without a 'list' keeps the list from the previous message and still succeeds.
        sync.onSyncChanged("{'layout':2}", cb);
        assertTrue(result);
        assertEquals(1, sync.getSyncMediaList().size());
        sync.onSyncChanged("not json", cb);
        assertFalse(result);
    }

    @Test
    public void onlyMediaWithinLimitSetFlags() {
        engine.shareDesktop(2);
        engine.shareDoc("a.ppt");
        // Even though a desktop share is running on the engine, the desktop entry in this
        // two-entry list is expected to leave hasDesktopSharing false.
        sync.onSyncChanged("{'current':{'type':'video','userid':2,'id':1},"
                + "'list':[{'id':1,'type':'video','userid':2},{'id':2,'type':'desktop'}]}", cb);
        assertFalse(sync.hasDesktopSharing());
        // Here the whiteboard, document and desktop entries each set their flag, while the fourth
        // entry, media, does not.
        sync.onSyncChanged("{'current':{'type':'doc','id':3},'list':[{'id':5,'type':'whiteboard'},"
                + "{'id':3,'type':'doc'},{'id':2,'type':'desktop'},{'id':4,'type':'media'}]}", cb);
        assertTrue(sync.hasWhiteboardSharing());
        assertTrue(sync.hasDocumentSharing());
        assertTrue(sync.hasDesktopSharing());
        assertFalse(sync.hasMediaSharing());
    }
}
