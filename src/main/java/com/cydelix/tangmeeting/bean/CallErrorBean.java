package com.cydelix.tangmeeting.bean;

/**
 * The error a call ended with, handed to MeetingContract.View.exitMeetingWithCallError.
 */
public class CallErrorBean {
}
