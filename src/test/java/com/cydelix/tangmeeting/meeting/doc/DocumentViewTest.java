/*
 * Checks where the shared document view sits among the video tiles, using DesktopViewTest's
 * helpers and the SDK service to share documents, turn pages and share a desktop over them. Alone
 * the document fills 320x470. With one video it takes the top half and the video the bottom half,
 * and when the share stops the video gets the whole area back. The info line shows the name, adds
 * the page once a page is ready, and still shows the shared document on a recreated screen.
 */
package com.cydelix.tangmeeting.meeting.doc;

import static com.cydelix.tangmeeting.meeting.desktop.DesktopViewTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.cydelix.AppTestBase;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.tang.gnettangsdk.*;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DocumentViewTest extends AppTestBase {
    private final GNetTangService engine = GNetTangSDKWrapper.getGNetTangService();

    @Test
    public void docSitsBesideTheVideosAndGivesTheSpaceBack() {
        MeetingActivity a = openMeeting().get();
        ViewManager vm = vm(a);
        engine.addUser(202, "Boss", true, false);
        engine.addUser(203, "Ann", false, false);
        View doc = a.findViewById(R.id.gnet_document_view);
        engine.shareDoc("Plan.pdf");
        idle();
        // With no videos the document fills the whole area.
        assertTrue(engine.getDocView().isShown());
        assertEquals("0,0 320x470", place(doc));
        vm.onDocShareStopped();
        idle();
        assertFalse(doc.isShown());
        // With nothing left to show, the empty tip appears.
        assertTrue(a.findViewById(R.id.gnet_meeting_empty_tip).isShown());

        vm.showVideoView(203);
        vm.onDocShareStart(0);
        idle();
        assertEquals("0,0 320x235", place(doc));
        assertEquals("0,235 320x235", place(tile(a, 203)));
        vm.onDocShareStopped();
        vm.showVideoView(202);
        vm.onDocShareStart(0);
        idle();
        // 202 fills the first of two slots, yet its tile sits on the bottom half, under the
        // document.
        assertArrayEquals(new long[]{202, -1}, vm.getShowingVideoIds());
        assertEquals("0,235 320x235", place(tile(a, 202)));
        assertEquals("0,0 320x235", place(doc));
        vm.onDocShareStopped();
        idle();
        assertFalse(doc.isShown());
        assertEquals("0,0 320x470", place(tile(a, 202)));

        // a lone video left on the bottom tile moves up and is still counted
        vm.showVideoView(203);
        vm.removeVideoView(202);
        vm.onDocShareStart(0);
        assertEquals(1, a.getMeetingFragment().getVideoCount());
        vm.onDocShareStopped();
        idle();
        assertEquals("0,0 320x470", place(tile(a, 203)));
    }

    @Test
    public void pageNameAndFocusReachTheDocument() {
        ActivityController<MeetingActivity> screen = openMeeting();
        MeetingActivity a = screen.get();
        ViewManager vm = vm(a);
        TextView info = a.findViewById(R.id.gnet_document_info);
        View loading = a.findViewById(R.id.gnet_document_loading);
        engine.shareDoc("Plan.pdf");
        idle();
        assertEquals("Plan.pdf", info.getText().toString());
        // The page label shows only after the page is turned and ready, and the ready page also
        // hides the loading view.
        engine.turnDocPage("2/5", 1);
        engine.readyDocPage(1, 1, 800, 600);
        idle();
        assertEquals("Plan.pdf 2/5", info.getText().toString());
        assertFalse(loading.isShown());
        // A rename keeps the page suffix.
        vm.onDocNameChanged("Plan v2.pdf");
        assertEquals("Plan v2.pdf 2/5", info.getText().toString());
        // A new document resets the line to its name alone and shows loading again.
        engine.shareDoc("Budget.xls");
        idle();
        assertEquals("Budget.xls", info.getText().toString());
        assertTrue(loading.isShown());
        // a new screen shows the document the conference shares
        TextView next = screen.recreate().get().findViewById(R.id.gnet_document_info);
        assertTrue(next.isShown());
        assertEquals("Budget.xls", next.getText().toString());
    }

    @Test
    public void docGivesWayToADesktopAndComesBack() {
        MeetingActivity a = openMeeting().get();
        ViewManager vm = vm(a);
        engine.addUser(202, "Pc", false, false);
        View doc = a.findViewById(R.id.gnet_document_view);
        engine.shareDoc("Plan.pdf");
        // A desktop share hides the document, and ending it brings the document back at full size.
        engine.shareDesktop(202);
        idle();
        assertFalse(doc.isShown());
        engine.stopShareDesktop();
        idle();
        assertTrue(doc.isShown());
        assertEquals("0,0 320x470", place(doc));

        vm.showVideoView(202);
        engine.shareDesktop(202);
        idle();
        // 202 is shown a second time while the desktop is up; after the desktop ends, the document
        // and 202 split the area, with the document on top.
        vm.showVideoView(202);
        engine.stopShareDesktop();
        idle();
        assertTrue(doc.isShown());
        assertEquals("0,0 320x235", place(doc));
        assertEquals("0,235 320x235", place(tile(a, 202)));
    }
}
