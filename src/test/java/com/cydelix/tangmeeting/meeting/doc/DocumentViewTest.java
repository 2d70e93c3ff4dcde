package com.cydelix.tangmeeting.meeting.doc;

import static com.cydelix.tangmeeting.meeting.desktop.DesktopViewTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.cydelix.AppTestBase;
import com.cydelix.client.tangsdkwapper.DocPageInfo;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.tang.gnettangsdk.*;

import org.junit.Test;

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
        assertTrue(engine.getDocView().isShown());
        assertEquals("0,0 320x470", place(doc));
        vm.onDocShareStopped();
        idle();
        assertFalse(doc.isShown());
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
        assertArrayEquals(new long[]{202, -1}, vm.getShowingVideoIds());
        assertEquals("0,235 320x235", place(tile(a, 202)));
        assertEquals("0,0 320x235", place(doc));
        vm.onDocShareStopped();
        idle();
        assertFalse(doc.isShown());
        assertEquals("0,0 320x470", place(tile(a, 202)));
    }

    @Test
    public void pageNameAndFocusReachTheDocument() {
        MeetingActivity a = openMeeting().get();
        ViewManager vm = vm(a);
        TextView info = a.findViewById(R.id.gnet_document_info);
        View loading = a.findViewById(R.id.gnet_document_loading);
        engine.shareDoc("Plan.pdf");
        idle();
        assertEquals("Plan.pdf", info.getText().toString());
        vm.setCurrentDocPage("2/5", 1);
        vm.onDocPageReady(new DocPageInfo(1, 1, 800, 600));
        assertFalse(loading.isShown());
        vm.onDocNameChanged("Plan v2.pdf");
        assertEquals("Plan v2.pdf 2/5", info.getText().toString());
        engine.shareDoc("Budget.xls");
        vm.onDocFocusChanged(1);
        assertEquals("Budget.xls", info.getText().toString());
        assertTrue(loading.isShown());
    }

    @Test
    public void docGivesWayToADesktopAndComesBack() {
        MeetingActivity a = openMeeting().get();
        ViewManager vm = vm(a);
        engine.addUser(202, "Pc", false, false);
        View doc = a.findViewById(R.id.gnet_document_view);
        engine.shareDoc("Plan.pdf");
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
        vm.showVideoView(202);
        engine.stopShareDesktop();
        idle();
        assertTrue(doc.isShown());
        assertEquals("0,0 320x235", place(doc));
        assertEquals("0,235 320x235", place(tile(a, 202)));
    }
}
