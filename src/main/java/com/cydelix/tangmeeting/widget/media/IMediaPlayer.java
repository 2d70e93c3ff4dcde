/*
 * Declares the player controls and callbacks that playback code uses, so that it can run on any
 * engine, such as the MediaPlayer adapter. Each callback receives the IMediaPlayer that raised it,
 * so one listener can serve several players. IllegalStateException on the control calls signals a
 * call made in the wrong player state.
 */
package com.cydelix.tangmeeting.widget.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * 播放器接口
 */
public interface IMediaPlayer {

    /**
     * Values passed as what to OnInfoListener. 3, 701 and 702 equal MediaPlayer's codes for the
     * first video frame rendered and for buffering start and end.
     */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    void setAudioStreamType(int streamType);

    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    /**
     * Position in milliseconds. An implementation may narrow it, as the MediaPlayer adapter
     * narrows it to int.
     */
    void seekTo(long msec) throws IllegalStateException;

    void reset();

    void release();

    boolean isPlaying();

    /**
     * Milliseconds.
     */
    long getDuration();

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(float leftVolume, float rightVolume);

    void setSurface(Surface surface);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    /**
     * sarNum over sarDen is the sample aspect ratio. 1 and 1 mean square pixels, which the
     * MediaPlayer adapter always passes.
     */
    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    /**
     * Return true when the error was handled.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Return true when the info was handled.
     */
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
