package com.cydelix.tangmeeting.components;

/**
 * Settings of a dialog the meeting presenter asks the screen to show
 * (MeetingContract.View.showQsAlertDialog).
 */
public class DialogConfig {
}
