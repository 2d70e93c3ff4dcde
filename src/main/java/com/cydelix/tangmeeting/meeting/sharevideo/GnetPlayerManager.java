/*
 * Keeps one process-wide record of the shared-video player in use, created lazily under the class
 * lock.
 */
package com.cydelix.tangmeeting.meeting.sharevideo;

import com.cydelix.tangmeeting.meeting.sharevideo.player.GnetVideoPlayer;

import java.lang.ref.WeakReference;

/**
 * 记录当前正在使用的共享视频播放器
 */
public class GnetPlayerManager {

    private static GnetPlayerManager sInstance;

    private WeakReference<GnetVideoPlayer> mVideoPlayer;

    private GnetPlayerManager() {
    }

    public static synchronized GnetPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new GnetPlayerManager();
        }
        return sInstance;
    }

    /**
     * A player that starts becomes the current one, replacing the earlier one.
     */
    public void setCurrentVideoPlayer(GnetVideoPlayer videoPlayer) {
        // Only a weak reference is kept, so the record alone does not keep a finished player
        // alive. Each call replaces the earlier reference.
        mVideoPlayer = new WeakReference<>(videoPlayer);
    }
}
