package com.cydelix.tangmeeting.meeting.menu;

/**
 * An item of the meeting screen's bottom menu. Only its state type is used (the hand-up item's
 * state in MeetingContract.View).
 */
public class BottomMenuItem {

    public enum STATE {
    }
}
