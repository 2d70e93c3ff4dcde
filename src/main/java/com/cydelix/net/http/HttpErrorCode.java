/*
 * Keeps one static Context, set by init and read by getContext; it stays null until init gets a
 * non-null context.
 */
package com.cydelix.net.http;

import android.content.Context;

/**
 * Keeps the context used to name HTTP errors.
 */
public class HttpErrorCode {
    private static Context sContext;

    private HttpErrorCode() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Prefers the application context and falls back to the given one.
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
