package com.cydelix.tangmeeting.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity on screen now. TangSdkApp's lifecycle callbacks set it when an activity
 * resumes and clear it when that same activity is destroyed.
 */
public class ActivityManager {
    private static volatile ActivityManager instance;
    private WeakReference<Activity> currentActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Clears only when the given activity is the current one, so a later activity that already
     * resumed stays recorded.
     */
    public void clearCurrentActivity(Activity activity) {
        if (activity != null && getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
