/*
 * An Android view that plays one shared media URL through an IMediaPlayer. Video is drawn onto a
 * TextureView that sits beneath a swappable controller view, all inside a SectionView container.
 * Callers run setController and setUp, then start(); only from idle does start() register with
 * GnetPlayerManager, build the media player and texture view, and begin async preparation, either
 * at once or when the texture surface becomes available. State lives in mCurrentState and is
 * pushed to the controller from caller commands (pause, restart, seekTo) and from media player
 * callbacks. Two Handlers tick once-a-second counters for seeking and buffering, and
 * releasePlayer() cancels them and returns to idle so start() can run again.
 */
package com.cydelix.tangmeeting.meeting.sharevideo.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.sharevideo.GnetPlayerManager;
import com.cydelix.tangmeeting.meeting.sharevideo.controller.GnetVideoPlayerController;
import com.cydelix.tangmeeting.meeting.sharevideo.view.GnetTextureView;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.widget.media.AndroidMediaPlayer;
import com.cydelix.tangmeeting.widget.media.IMediaPlayer;

import java.io.IOException;

/**
 * 视频播放器
 */

public class GnetVideoPlayer extends FrameLayout implements IGnetPlayer {

    private static final String TAG = "GnetVideoPlayer";

    private Context mContext;

    /**
     * States held in mCurrentState; most assignments are followed by
     * mController.onPlayStateChanged, but the reset to IDLE in releasePlayer() is not.
     */
    private static final int STATE_ERROR = -1;// 错误
    private static final int STATE_IDLE = 0;// 默认
    private static final int STATE_PREPARING = 1;// 加载中
    private static final int STATE_PREPARED = 2;// 准备完成
    private static final int STATE_PLAYING = 3;// 播放中
    private static final int STATE_PAUSED = 4;// 暂停播放
    private static final int STATE_BUFFERING_PLAYING = 5;// 缓冲中
    private static final int STATE_BUFFERING_PAUSED = 6;// 暂停缓冲 （加载中暂停）
    private static final int STATE_COMPLETED = 7;// 结束
    private static final int STATE_SEEK_TO = 8;// 拖动播放

    /**
     * Only IDLE lets start() build the player, and releasePlayer() is the only place that sets
     * IDLE again.
     */
    private int mCurrentState = STATE_IDLE;

    private String mUrl;
    /**
     * Compared with "1" in onPrepared: that value goes straight to PLAYING and shows the mp3 view,
     * while any other value hides it and waits for video rendering to report PLAYING.
     */
    private String mSourceType;

    private IMediaPlayer mMediaPlayer;
    private SectionView mContainer;
    private GnetTextureView mTextureView;
    private GnetVideoPlayerController mController;
    /**
     * Surface and SurfaceTexture are kept across the TextureView being detached and reattached,
     * and are freed only in releasePlayer().
     */
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Seconds counted by seekToRunnable since the last seek with needPlay; it is only logged and
     * zeroed when that seek completes.
     */
    private int mSeekToTime;
    /**
     * When true, the next onSeekComplete starts the media player, sets PLAYING and clears it.
     */
    private boolean needPlay;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that constructs
     * this view.
     */
    private Handler mSeekToHandler = new Handler();
    /**
     * Counts whole seconds since the last seekTo with needPlay, posting itself again every 1000
     * ms until that seek completes.
     */
    private Runnable seekToRunnable = new Runnable() {
        @Override
        public void run() {
            mSeekToTime++;
            mSeekToHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Milliseconds to seek to right after preparation, where 0 means no seek. Only releasePlayer()
     * clears it, so a later reopen from restart() reuses the last value.
     */
    private long skipToPosition;

    private int mBufferPercentage;

    private int id;

    private IPlayerViewClick mPlayerViewClick;

    public void setOnPlayerClickListener(IPlayerViewClick mPlayerViewClick) {
        this.mPlayerViewClick = mPlayerViewClick;
    }

    /**
     * Tap callbacks forwarded from the container's touch listener set up in init().
     */
    public interface IPlayerViewClick {
        void onClick();

        void doubleClick();
    }

    private IPlayerNetworkState networkState;

    /**
     * Set at BUFFERING_END, then read and cleared by the report posted 5 s after BUFFERING_START.
     */
    private boolean mBufferedSuccess;

    public void setOnPlayerNetworkState(IPlayerNetworkState networkState) {
        this.networkState = networkState;
    }

    /**
     * Receives mBufferedSuccess 5 s after each BUFFERING_START, that is, whether a BUFFERING_END
     * had set it by then.
     */
    public interface IPlayerNetworkState {
        void networkState(boolean isAvailable);
    }

    public GnetVideoPlayer(Context context) {
        this(context, null);
    }

    public GnetVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * mController is used without null checks elsewhere, so this must run before start() or any
     * layout change. The controller is added above the video because addTextureView inserts the
     * TextureView at child index 0.
     */
    public void setController(GnetVideoPlayerController controller) {
        mContainer.removeView(mController);// 把以前的移除
        mController = controller;
        mController.reset();
        mController.setGnetVideoPlayer(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mContainer.addView(mController, params);
    }

    public void setMediaContainer(RelativeLayout mediaLayout) {
        mContainer.setMediaContainer(mediaLayout);
    }

    /**
     * 导航栏显示状态变化
     *
     * @param isShow 是否显示
     */
    public void onBarVisibilityChanged(boolean isShow) {
        mContainer.onBarVisibilityChanged(isShow);
    }

    public void gotoFront(ViewGroup parent) {
        parent.bringChildToFront(this);
    }

    /**
     * Only stores the source and opens nothing. A new URL takes effect only once the player is
     * IDLE, since start() ignores calls in other states.
     */
    @Override
    public void setUp(int id, String url, String sourceType) {
        mUrl = url;
        mSourceType = sourceType;
        this.id = id;
        LogUtil.i(TAG, "gnet_player url-->" + url);
    }

    public int getShareId() {
        return id;
    }

    /**
     * True until release() sets the URL to an empty string.
     */
    public boolean hasVideoSharing() {
        return !TextUtils.isEmpty(mUrl);
    }

    /**
     * Calls made outside IDLE are ignored. The order matters: the media player must exist before
     * initTextureView, which may call openMediaPlayer at once or from the surface callback.
     */
    @Override
    public void start() {
        LogUtil.i(TAG, "start()");
        if (mCurrentState == STATE_IDLE) {
            GnetPlayerManager.instance().setCurrentVideoPlayer(this);
            initAudioManager();
            initMediaPlayer();
            initTextureView();
            addTextureView();
        }
    }

    /**
     * The offset is applied in onPrepared after the player starts; for example, start(30000)
     * prepares, starts, then seeks to 30000 ms. If the state is not IDLE, only skipToPosition
     * changes.
     */
    @Override
    public void start(int skipMilliSeconds) {
        skipToPosition = skipMilliSeconds;
        start();
    }

    @Override
    public void restart(int position) {
        LogUtil.i(TAG, "restart position:" + position);
        // needPlay is set in every branch, so the next onSeekComplete starts playback and sets
        // PLAYING. An idle, completed or failed player is opened at the position (seeked to once
        // prepared).
        needPlay = true;
        // In PREPARING, PREPARED, BUFFERING_PLAYING or SEEK_TO no branch runs, and only needPlay
        // changes.
        if (mCurrentState == STATE_IDLE) {
            start(position);
        } else if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED) {
            // The seek and the start are issued together, so the state reads PLAYING before the
            // seek finishes; onSeekComplete then calls start again and clears needPlay.
            mMediaPlayer.seekTo(position);
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            mController.onPlayStateChanged(mCurrentState);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            // The player is reset so that openMediaPlayer can register its listeners, set the data
            // source and prepare again; onPrepared then applies the position.
            mMediaPlayer.reset();
            skipToPosition = position;
            openMediaPlayer();
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.seekTo(position);
            mMediaPlayer.start();
            mCurrentState = STATE_BUFFERING_PLAYING;
            mController.onPlayStateChanged(mCurrentState);
        }
    }

    /**
     * Resumes without seeking. From COMPLETED or ERROR the source is reopened, and because
     * skipToPosition is kept, onPrepared seeks to the last nonzero offset given to start(int) or
     * restart(int).
     */
    @Override
    public void restart() {
        LogUtil.i(TAG, "restart");
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            mController.onPlayStateChanged(mCurrentState);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            mMediaPlayer.reset();
            openMediaPlayer();
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            mCurrentState = STATE_BUFFERING_PLAYING;
            mController.onPlayStateChanged(mCurrentState);
        }
    }

    /**
     * Only delegates to the controller's initState; neither the media player nor mCurrentState
     * changes.
     */
    public void initPause(){
        mController.initState();
    }

    /**
     * PLAYING becomes PAUSED and BUFFERING_PLAYING becomes BUFFERING_PAUSED, so a later
     * BUFFERING_END lands in PAUSED. At most one branch applies, and other states, SEEK_TO
     * included, are left unchanged.
     */
    @Override
    public void pause() {
        LogUtil.i(TAG, "pause");
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            mController.onPlayStateChanged(mCurrentState);
        }
        if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = STATE_BUFFERING_PAUSED;
            mController.onPlayStateChanged(mCurrentState);
        }
    }

    /**
     * Does nothing until start() has created the media player. With needPlay, the state becomes
     * SEEK_TO and the seconds counter restarts from 0, with any earlier post removed first.
     * Without needPlay, only the position moves and any earlier needPlay is cleared.
     */
    @Override
    public void seekTo(int time, boolean needPlay) {
        if (null!=mMediaPlayer){
            LogUtil.i(TAG, "seekToStart()" + time);
            this.needPlay = needPlay;
            if (needPlay) {
                mSeekToTime = 0;
                mSeekToHandler.removeCallbacks(seekToRunnable);
                mSeekToHandler.post(seekToRunnable);
                mCurrentState = STATE_SEEK_TO;
                mController.onPlayStateChanged(mCurrentState);
            }
            mMediaPlayer.seekTo(time);
        }
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    @Override
    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    @Override
    public boolean emptyUrl() {
        return TextUtils.isEmpty(mUrl);
    }

    /**
     * Both position getters fall back to 0 once releasePlayer() has dropped the media player.
     */
    @Override
    public long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    /**
     * Returns -1 for width or height when no media player exists.
     */
    @Override
    public int getVideoWidth() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : -1;
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : -1;
    }

    /**
     * The TextureView is detached but kept, so the next start() reuses it and its listener; with
     * mSurfaceTexture null, the available callback builds a fresh Surface. mUrl and mController
     * stay, so start() can reopen the same source.
     */
    @Override
    public void releasePlayer() {
        LogUtil.i(TAG, "releasePlayer()");
        closeVolume();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mContainer.removeView(mTextureView);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mSeekToHandler.removeCallbacks(seekToRunnable);
        mBuffedHandler.removeCallbacks(buffedTimeRunnable);
        mCurrentState = STATE_IDLE;
        skipToPosition = 0;
    }

    @Override
    public void release() {
        mUrl = "";
        releasePlayer();
        if (mController != null) {
            mController.reset();
        }
    }

    /**
     * Seconds in the current buffering spell. Before the first BUFFERING_END it keeps counting on
     * from its previous value; after that, each BUFFERING_START restarts it at 0.
     */
    private int buffedTime;
    private Handler mBuffedHandler = new Handler();
    /**
     * Counts whole seconds of buffering, posting itself again every 1000 ms until BUFFERING_END
     * or releasePlayer().
     */
    private Runnable buffedTimeRunnable = new Runnable() {
        @Override
        public void run() {
            buffedTime++;
            mBuffedHandler.postDelayed(this, 1000);
        }
    };

    public int getBuffedTime() {
        return buffedTime;
    }

    public void setBuffedTime(int buffedTime) {
        this.buffedTime = buffedTime;
    }

    /**
     * 更改容器大小
     *
     * @param layoutType  rootView容器的布局类型
     * @param orientation 屏幕方向
     */
    @Override
    public void updateLayout(int layoutType, int orientation) {
        updateLayout(layoutType, orientation, true);
    }

    public void updateLayout(int layoutType, int orientation, boolean isStart) {
        mContainer.updateLayout(layoutType, orientation, isStart);
    }

    @Override
    public int getLayoutType() {
        return mContainer.getLayoutType();
    }

    /**
     * 关闭声音
     */
    @Override
    public void closeVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0, 0);
        }
    }

    /**
     * 打开声音
     */
    @Override
    public void openVolume() {
        if (mMediaPlayer != null) {
            // Restores sound at fixed gains of 0.2 left and 0.3 right rather than full volume.
            mMediaPlayer.setVolume(0.2f, 0.3f);
        }
    }

    /**
     * Runs from the constructor. The container fills this view and forwards single and double taps
     * to the click listener when one is set.
     */
    private void init() {
        mContainer = new SectionView(mContext, this);
        mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.gnet_color_secondary_bg_black));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mContainer, params);
        mContainer.setOnTouchEventListener(new SectionView.OnTouchEventListener() {
            @Override
            public boolean onClicked() {
                if (mPlayerViewClick != null) {
                    mPlayerViewClick.onClick();
                }
                // Returns true even when no listener is registered.
                return true;
            }

            @Override
            public void onDoubleClicked() {
                if (mPlayerViewClick != null) {
                    mPlayerViewClick.doubleClick();
                }
            }
        });
        mContainer.setOnLayoutChangedListener(new SectionView.OnLayoutChangedListener() {
            @Override
            public void changed(int layoutType) {
                // Requires setController to have run before the container reports a layout change.
                mController.onLayoutChanged(layoutType);
            }
        });
    }

    /**
     * 创建播放器
     */
    private void initMediaPlayer() {
        LogUtil.i(TAG, "initMediaPlayer()");
        // An existing player is reused; releasePlayer() nulls it, so a new one is built after a
        // release. Audio is routed to the voice-call stream.
        if (mMediaPlayer == null) {
            mMediaPlayer = new AndroidMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initTextureView() {
        // Outside MeetingActivity the source is opened at once; inside it, opening waits for
        // onSurfaceTextureAvailable while the state is still IDLE.
        if (!(ActivityManager.getInstance().getCurrentActivity() instanceof MeetingActivity)) {
            openMediaPlayer();
        }
        // The TextureView and its listener are created once and survive releases.
        if (mTextureView == null) {
            mTextureView = new GnetTextureView(mContext);
            mTextureView.getBitmap();
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    // On the first surface, the source is opened if still IDLE and the
                    // SurfaceTexture is wrapped in a Surface for the player. Later callbacks,
                    // after the view is reattached, give the kept texture back to the view so
                    // frames continue.
                    if (mSurfaceTexture == null) {
                        if (mCurrentState == STATE_IDLE) {
                            openMediaPlayer();
                        }
                        mSurfaceTexture = surfaceTexture;
                        if (mSurface == null) {
                            mSurface = new Surface(mSurfaceTexture);
                        }
                        mMediaPlayer.setSurface(mSurface);
                    } else {
                        mTextureView.setSurfaceTexture(mSurfaceTexture);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    LogUtil.i(TAG, "onSurfaceTextureSizeChanged");
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    LogUtil.i(TAG, "onSurfaceTextureDestroyed");
                    // Returning false while a texture is kept tells TextureView not to release it,
                    // which lets the reattach branch reuse it; releasePlayer() frees it instead.
                    return mSurfaceTexture == null;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
        }
    }

    /**
     * Every callback is registered before setDataSource and prepareAsync, so all are in place when
     * preparation starts. Called on the start path and by both restarts after a reset.
     */
    private void openMediaPlayer() {
        LogUtil.i(TAG, "gnet_player openMediaPlayer");
        // Keeps the screen awake while media is open; it is switched off only on completion.
        mContainer.setKeepScreenOn(true);
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                LogUtil.i(TAG, "onPrepared()");
                // PREPARED is reported just before start; for video sources, PLAYING then comes
                // from MEDIA_INFO_VIDEO_RENDERING_START.
                mCurrentState = STATE_PREPARED;
                mController.onPlayStateChanged(mCurrentState);
                mp.start();

                if ("1".equals(mSourceType)) {
                    mCurrentState = STATE_PLAYING;
                    mController.onPlayStateChanged(mCurrentState);
                    mController.updateMp3View();
                } else {
                    mController.hideMp3View();
                }

                // The seek is issued after start. If needPlay is set, the completion of this seek
                // starts again and reports PLAYING.
                if (skipToPosition != 0) {
                    mp.seekTo(skipToPosition);
                }
            }
        });

        mMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                LogUtil.i(TAG, "gnet_player setOnVideoSizeChangedListener()");
                mTextureView.adaptVideoSize(width, height);
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                LogUtil.i(TAG, "gnet_player setOnCompletionListener()");
                mCurrentState = STATE_COMPLETED;
                mController.onPlayStateChanged(mCurrentState);
                mContainer.setKeepScreenOn(false);
            }
        });

        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                LogUtil.e(TAG, "gnet_player onError() what:" + what + ",extra:" + extra);
                // The codes -38 and Integer.MIN_VALUE in what or extra are ignored, except what
                // -38 with extra 0. For example, (1, -1004) and (-38, 0) give ERROR, while (-38,
                // -38) and (1, MIN_VALUE) change nothing.
                if (!(what == -38 || what == Integer.MIN_VALUE)) {
                    if (!(extra == -38 || extra == Integer.MIN_VALUE)) {
                        mCurrentState = STATE_ERROR;
                        mController.onPlayStateChanged(mCurrentState);
                    }

                }
                if (what == -38 && extra == 0) {
                    mCurrentState = STATE_ERROR;
                    mController.onPlayStateChanged(mCurrentState);
                }
                // Always returns true, reporting the error as handled.
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                LogUtil.i(TAG, "gnet_player setOnInfoListener what:" + what);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        LogUtil.i(TAG, "onPlayStateChanged BUFFERING START");
                        // Five seconds after buffering starts, the listener gets mBufferedSuccess,
                        // which BUFFERING_END sets, and the flag is cleared; with no listener the
                        // flag stays as it is.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (networkState != null) {
                                    networkState.networkState(mBufferedSuccess);
                                    mBufferedSuccess = false;
                                }
                            }
                        }, 5000);
                        // buffedTimeSuccess is never cleared, so only spells before the first
                        // BUFFERING_END continue the old count.
                        if (buffedTimeSuccess) {
                            buffedTime = 0;
                        }
                        // Removing first keeps a single ticking chain even when BUFFERING_START
                        // repeats.
                        mBuffedHandler.removeCallbacks(buffedTimeRunnable);
                        mBuffedHandler.post(buffedTimeRunnable);
                        // A paused player stays paused while buffering; any other state, PREPARING
                        // and SEEK_TO included, becomes BUFFERING_PLAYING.
                        if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED) {
                            mCurrentState = STATE_BUFFERING_PAUSED;
                        } else {
                            mCurrentState = STATE_BUFFERING_PLAYING;
                        }
                        mController.onPlayStateChanged(mCurrentState);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        setBuffedTime(buffedTime);
                        LogUtil.i(TAG, "onPlayStateChanged BUFFERING END buffedTime:" + buffedTime);
                        mBufferedSuccess = true;
                        buffedTimeSuccess = true;
                        // Stops the counter, leaving buffedTime at the length of this spell for
                        // getBuffedTime.
                        mBuffedHandler.removeCallbacks(buffedTimeRunnable);
                        // Only the two buffering states are mapped back; any other state, such as
                        // SEEK_TO, is kept.
                        if (mCurrentState == STATE_BUFFERING_PLAYING) {
                            mCurrentState = STATE_PLAYING;
                            mController.onPlayStateChanged(mCurrentState);
                        }
                        if (mCurrentState == STATE_BUFFERING_PAUSED) {
                            mCurrentState = STATE_PAUSED;
                            mController.onPlayStateChanged(mCurrentState);
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        // Marks PLAYING when video rendering starts, whatever the previous state.
                        mCurrentState = STATE_PLAYING;
                        mController.onPlayStateChanged(mCurrentState);
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        if (mTextureView != null) {
                            // The view is rotated by the value carried in extra.
                            mTextureView.setRotation(extra);
                        }
                        break;
                }
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                LogUtil.i(TAG, "gnet_player setOnBufferingUpdateListener percent:" + percent);
                mBufferPercentage = percent;
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                LogUtil.i(TAG, "onSeekComplete()" + mSeekToTime);
                // A seek without needPlay leaves the state untouched.
                if (needPlay) {
                    mSeekToTime = 0;
                    mSeekToHandler.removeCallbacks(seekToRunnable);
                    mMediaPlayer.start();
                    mCurrentState = STATE_PLAYING;
                    mController.onPlayStateChanged(mCurrentState);
                    needPlay = false;
                }
            }
        });
        try {
            // The URL is percent-decoded before parsing, e.g. "a%20b.mp4" becomes "a b.mp4". On
            // IOException the player goes to STATE_ERROR.
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(Uri.decode(mUrl)), null);
            mMediaPlayer.prepareAsync();
            // PREPARING is set after prepareAsync returns, and onPrepared moves on from it.
            mCurrentState = STATE_PREPARING;
            mController.onPlayStateChanged(mCurrentState);
        } catch (IOException e) {
            LogUtil.i(TAG, "IOException->" + e.getMessage());
            e.printStackTrace();
            mCurrentState = STATE_ERROR;
            mController.onPlayStateChanged(mCurrentState);
        }
    }

    private void addTextureView() {
        // Removing first avoids adding the same view twice when start() runs after a release, and
        // index 0 keeps the video under the controller.
        mContainer.removeView(mTextureView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainer.addView(mTextureView, 0, params);
    }

    /**
     * Set at the first BUFFERING_END and never cleared; it decides whether BUFFERING_START zeroes
     * buffedTime.
     */
    private boolean buffedTimeSuccess;

    /**
     * Empty, though start() still calls it before the media player is created.
     */
    private void initAudioManager() {
    }

    public void releaseAudioManager() {
    }
}
