package com.cydelix.tangmeeting.meeting.sharevideo.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.meeting.sharevideo.player.GnetVideoPlayer;

/**
 * 播放器控制层基类，盖在视频画面上。The player reports every state through
 * onPlayStateChanged, which updates the view and then tells the state change listener.
 */
public abstract class GnetVideoPlayerController extends FrameLayout {

    private static final String TAG = "GnetVideoPlayerController";

    // Same values as the states of GnetVideoPlayer.
    public static final int STATE_ERROR = -1;// 错误
    public static final int STATE_IDLE = 0;// 默认
    public static final int STATE_PREPARING = 1;// 加载中
    public static final int STATE_PREPARED = 2;// 准备完成
    public static final int STATE_PLAYING = 3;// 播放中
    public static final int STATE_PAUSED = 4;// 暂停播放
    public static final int STATE_BUFFERING_PLAYING = 5;// 缓冲中
    public static final int STATE_BUFFERING_PAUSED = 6;// 暂停缓冲
    public static final int STATE_COMPLETED = 7;// 结束
    public static final int STATE_SEEK_TO = 8;// 拖动播放

    protected GnetVideoPlayer mGnetVideoPlayer;

    private GnetPlayerStateChangeListener mStateChangeListener;

    public GnetVideoPlayerController(Context context) {
        super(context);
    }

    public void setGnetVideoPlayer(GnetVideoPlayer gnetVideoPlayer) {
        mGnetVideoPlayer = gnetVideoPlayer;
    }

    public void setPlayerStateChangeListener(GnetPlayerStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    /**
     * 播放状态变化。The view is updated first, then the listener gets the same state, so every
     * state the player reports reaches it.
     *
     * @param playState 播放状态
     */
    public final void onPlayStateChanged(int playState) {
        LogUtil.i(TAG, "onPlayStateChanged:" + playState);
        showPlayState(playState);
        if (mStateChangeListener != null) {
            mStateChangeListener.onPlayStateChanged(playState);
        }
    }

    /**
     * 按播放状态更新界面
     *
     * @param playState 播放状态
     */
    protected abstract void showPlayState(int playState);

    /**
     * 重置控制层为初始状态，标题保持不变
     */
    public abstract void reset();

    /**
     * 布局变化
     *
     * @param layoutType 布局模式 1 小窗口, 2 平分, 3 全屏
     */
    public abstract void onLayoutChanged(int layoutType);

    /**
     * 播放器尚未播放时的初始（暂停）界面
     */
    public abstract void initState();

    /**
     * 显示纯音频界面
     */
    public abstract void updateMp3View();

    /**
     * 隐藏纯音频界面
     */
    public abstract void hideMp3View();

    public abstract void setTitle(String title);

    /**
     * 播放状态监听
     */
    public interface GnetPlayerStateChangeListener {
        void onPlayStateChanged(int playState);
    }
}
