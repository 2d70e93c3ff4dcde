/*
 * Lazy singleton whose loadEmojiPackage does its work only on the first call per process; later
 * calls return at once.
 */
package com.cydelix.tangmeeting.chat.emoji;

import android.content.Context;

import com.cydelix.net.utils.LogUtil;

/**
 * Loads the chat emoji package once per process.
 */
public class EmojiManager {
    private static final String TAG = "EmojiManager";
    private static volatile EmojiManager instance;
    private boolean loaded = false;

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        // Double-checked locking; the volatile field stops another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with the flag check, so two threads calling together still load only once.
     */
    public synchronized void loadEmojiPackage(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        LogUtil.i(TAG, "loadEmojiPackage->loaded");
    }
}
