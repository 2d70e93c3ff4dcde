/*
 * A lazily created, process-wide singleton that stores the conference log path and logs each new
 * value.
 */
package com.cydelix.tangmeeting.state;

import android.content.Context;

import com.cydelix.net.utils.LogUtil;

/**
 * Conference-wide settings; holds the same log path as TangSdkApp.
 */
public class ConferenceContext {
    private static final String TAG = "ConferenceContext";
    private static volatile ConferenceContext instance;
    private String logPath;

    private ConferenceContext() {
    }

    public static ConferenceContext getInstance() {
        // This is double-checked locking: the volatile field lets the first check outside the lock
        // see a fully built instance, and the second check inside the lock stops two threads from
        // each creating one.
        if (instance == null) {
            synchronized (ConferenceContext.class) {
                if (instance == null) {
                    instance = new ConferenceContext();
                }
            }
        }
        return instance;
    }

    public void setLogPath(Context context, String path) {
        LogUtil.i(TAG, "setLogPath->" + path);
        this.logPath = path;
    }

    public String getLogPath() {
        return logPath;
    }
}
