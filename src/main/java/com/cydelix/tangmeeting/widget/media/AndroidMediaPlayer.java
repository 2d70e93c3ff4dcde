/*
 * Wraps the platform MediaPlayer so that playback code can use it through IMediaPlayer. The
 * wrapper owns one MediaPlayer for its whole life. Callers must keep MediaPlayer's state order:
 * setDataSource, then prepareAsync, then start once onPrepared arrives. Calls made out of that
 * order throw the platform's IllegalStateException. Listeners set through the setters receive this
 * wrapper instead of the inner player, so code that compares players sees the object it holds.
 */
package com.cydelix.tangmeeting.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * IMediaPlayer over android.media.MediaPlayer. Every call is forwarded, and every MediaPlayer
 * callback is passed on with this wrapper as the player.
 */
public class AndroidMediaPlayer implements IMediaPlayer {

    /**
     * Created with the wrapper and never replaced, so after release() this object cannot play
     * again and a new wrapper is needed.
     */
    private final MediaPlayer mInternalMediaPlayer;

    public AndroidMediaPlayer() {
        mInternalMediaPlayer = new MediaPlayer();
    }

    /**
     * The platform marks this method deprecated; the annotation silences that warning here.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setAudioStreamType(int streamType) {
        mInternalMediaPlayer.setAudioStreamType(streamType);
    }

    /**
     * Allowed only in the idle state, that is on a new player or after reset(). The headers are
     * sent with the request for http and https URIs.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(context, uri, headers);
    }

    /**
     * Returns at once. The prepared listener fires when playback can start, and failures go to the
     * error listener.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        mInternalMediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
    }

    /**
     * MediaPlayer takes int milliseconds, so the value is narrowed to int. An int holds up to
     * 2,147,483,647 ms, about 24.8 days.
     */
    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mInternalMediaPlayer.seekTo((int) msec);
    }

    /**
     * Puts the player back into the idle state so that setDataSource can be called again.
     */
    @Override
    public void reset() {
        mInternalMediaPlayer.reset();
    }

    /**
     * Frees the platform player; any later call on this wrapper reaches a released MediaPlayer.
     */
    @Override
    public void release() {
        mInternalMediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mInternalMediaPlayer.isPlaying();
    }

    /**
     * Milliseconds; MediaPlayer returns -1 when no duration is known, such as for a live stream.
     */
    @Override
    public long getDuration() {
        return mInternalMediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mInternalMediaPlayer.getCurrentPosition();
    }

    /**
     * Zero until the video size is known; the size-changed listener reports it once it is.
     */
    @Override
    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setSurface(Surface surface) {
        mInternalMediaPlayer.setSurface(surface);
    }

    /**
     * All seven setters follow this pattern. Null clears the platform listener; otherwise an
     * adapter ignores the MediaPlayer argument and passes this wrapper. Setting a listener again
     * replaces the earlier one.
     */
    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (listener == null) {
            mInternalMediaPlayer.setOnPreparedListener(null);
            return;
        }
        mInternalMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(AndroidMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        if (listener == null) {
            mInternalMediaPlayer.setOnCompletionListener(null);
            return;
        }
        mInternalMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(AndroidMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        if (listener == null) {
            mInternalMediaPlayer.setOnBufferingUpdateListener(null);
            return;
        }
        // percent is how much of the stream has been buffered, from 0 to 100.
        mInternalMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(AndroidMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        if (listener == null) {
            mInternalMediaPlayer.setOnSeekCompleteListener(null);
            return;
        }
        mInternalMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(AndroidMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        if (listener == null) {
            mInternalMediaPlayer.setOnVideoSizeChangedListener(null);
            return;
        }
        mInternalMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // MediaPlayer reports no sample aspect ratio, so square pixels (1:1) are passed.
                listener.onVideoSizeChanged(AndroidMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    /**
     * The listener's result goes back to MediaPlayer. Returning false makes the platform also call
     * the completion listener after the error.
     */
    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        if (listener == null) {
            mInternalMediaPlayer.setOnErrorListener(null);
            return;
        }
        mInternalMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(AndroidMediaPlayer.this, what, extra);
            }
        });
    }

    /**
     * The what codes pass through unchanged. 3, 701 and 702 are the same numbers as IMediaPlayer's
     * MEDIA_INFO constants.
     */
    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        if (listener == null) {
            mInternalMediaPlayer.setOnInfoListener(null);
            return;
        }
        mInternalMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The boolean tells MediaPlayer whether the info was handled.
                return listener.onInfo(AndroidMediaPlayer.this, what, extra);
            }
        });
    }
}
