/*
 * Each method writes one info line to the log under the StatUtil tag, with its argument formatted
 * in, and keeps no state.
 */
package com.cydelix.tangmeeting.util;

import com.cydelix.net.utils.LogUtil;

/**
 * Records usage events in the log.
 */
public class StatUtil {
    private static final String TAG = "StatUtil";

    private StatUtil() {
    }

    public static void trackMuteAll() {
        LogUtil.i(TAG, "track->mute all");
    }

    public static void trackCopyInvitationMeeting(String label) {
        LogUtil.i(TAG, "track->copy invitation: %s", label);
    }

    /**
     * %b prints the flag as true or false.
     */
    public static void setDisconnect(boolean isDisconnect) {
        LogUtil.i(TAG, "setDisconnect->%b", isDisconnect);
    }
}
