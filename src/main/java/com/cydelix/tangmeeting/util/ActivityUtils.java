package com.cydelix.tangmeeting.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.cydelix.net.utils.LogUtil;

import java.util.List;

public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    private ActivityUtils() {
    }

    /**
     * True for a null context and for an activity that is finishing or destroyed. A wrapped
     * context (a dialog's theme wrapper) is unwrapped to its activity; a context with no activity
     * behind it is never destroyed.
     */
    public static boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Brings this app's task to the front: the first app task is moved forward; without one, the
     * launcher intent is started with NEW_TASK | REORDER_TO_FRONT.
     */
    public static void bringToFront(Context context) {
        android.app.ActivityManager am =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && AndroidVersion.hasMarshmallow()) {
            List<android.app.ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                LogUtil.i(TAG, "bringToFront->move app task to front");
                tasks.get(0).moveToFront();
                return;
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            LogUtil.w(TAG, "bringToFront->no launch intent");
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        LogUtil.i(TAG, "bringToFront->start launch intent");
        context.startActivity(launch);
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
