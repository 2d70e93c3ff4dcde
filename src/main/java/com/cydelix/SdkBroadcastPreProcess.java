package com.cydelix;

import com.cydelix.net.utils.LogUtil;

/**
 * Pre-processes SDK messages for the app while started.
 */
public class SdkBroadcastPreProcess {
    private static final String TAG = "SdkBroadcastPreProcess";
    private boolean started = false;

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        LogUtil.i(TAG, "start");
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        LogUtil.i(TAG, "stop");
    }
}
