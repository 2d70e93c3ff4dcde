/*
 * Builds every toast on the application context, taken from the caller's context or, when that is
 * null, from TangSdkApp.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.widget.Toast;

import com.cydelix.TangSdkApp;

/**
 * Short toasts. showLastShort cancels the toast it showed before, so only the latest stays.
 */
public class QsToast {
    /**
     * Shared by all callers; only showLastShort sets it, so toasts from show are never cancelled
     * here.
     */
    private static Toast lastToast;

    private QsToast() {
    }

    public static void show(Context context, String msg) {
        Context ctx = context != null ? context.getApplicationContext() : TangSdkApp.getAppContext();
        // With no context from either source, the message is dropped silently.
        if (ctx == null) {
            return;
        }
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLastShort(Context context, String msg) {
        Context ctx = context != null ? context.getApplicationContext() : TangSdkApp.getAppContext();
        if (ctx == null) {
            return;
        }
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        lastToast.show();
    }
}
