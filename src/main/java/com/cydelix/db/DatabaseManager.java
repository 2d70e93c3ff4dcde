/*
 * Keeps the Context given at construction and has no other state or behaviour.
 */
package com.cydelix.db;

import android.content.Context;

/**
 * The app's local database.
 */
public class DatabaseManager {
    private final Context mContext;

    public DatabaseManager(Context context) {
        this.mContext = context;
    }
}
