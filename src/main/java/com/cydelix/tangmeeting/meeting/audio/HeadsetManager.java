package com.cydelix.tangmeeting.meeting.audio;

import android.content.Context;

/**
 * Watches the headset for the meeting's audio.
 */
public class HeadsetManager {
    private final Context mContext;

    public HeadsetManager(Context context) {
        this.mContext = context;
    }
}
