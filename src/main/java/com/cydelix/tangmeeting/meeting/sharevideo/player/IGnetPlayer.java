package com.cydelix.tangmeeting.meeting.sharevideo.player;

/**
 * 共享视频播放器接口
 */
public interface IGnetPlayer {

    /**
     * 设置播放源
     *
     * @param id         共享视频id
     * @param url        播放地址
     * @param sourceType 源类型，"1" 为纯音频
     */
    void setUp(int id, String url, String sourceType);

    /**
     * 开始播放，只有空闲状态下才会创建播放器
     */
    void start();

    /**
     * 开始播放，准备完成后跳转到指定位置
     *
     * @param skipMilliSeconds 起始位置（毫秒）
     */
    void start(int skipMilliSeconds);

    /**
     * 从指定位置重新播放
     *
     * @param position 位置（毫秒）
     */
    void restart(int position);

    /**
     * 继续播放
     */
    void restart();

    void pause();

    /**
     * 拖动到指定位置
     *
     * @param time     位置（毫秒）
     * @param needPlay 拖动完成后是否播放
     */
    void seekTo(int time, boolean needPlay);

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    /**
     * @return 播放地址是否为空
     */
    boolean emptyUrl();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * 释放播放器，保留播放地址
     */
    void releasePlayer();

    /**
     * 释放播放器并清空播放地址
     */
    void release();

    /**
     * 调整布局
     *
     * @param layoutType  布局模式 1 小窗口, 2 平分, 3 全屏
     * @param orientation 屏幕方向 1、2 竖屏，3、4 横屏
     */
    void updateLayout(int layoutType, int orientation);

    int getLayoutType();

    void closeVolume();

    void openVolume();
}
