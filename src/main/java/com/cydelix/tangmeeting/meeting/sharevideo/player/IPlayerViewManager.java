package com.cydelix.tangmeeting.meeting.sharevideo.player;

/**
 * 会议界面中共享视频相关的操作
 */
public interface IPlayerViewManager {

    /**
     * 设置共享视频数据，为空时关闭共享视频
     *
     * @param url 会议自定义数据 key 10 中的共享视频列表
     */
    void setUrl(String url);

    /**
     * 初始化播放器界面状态
     */
    void initMediaPlayer();

    /**
     * 按同步的播放状态播放
     *
     * @param start         "x|状态|秒数" 格式的播放状态
     * @param joinOrControl 入会或控制标识，21 表示重连
     */
    void playVideo(String start, int joinOrControl);

    void pauseVideo();

    /**
     * 入会后按当前播放状态播放
     *
     * @param start "x|状态|秒数" 格式的播放状态
     */
    void afterMeetingPlay(String start);

    /**
     * @return 是否正在共享视频
     */
    boolean sharingVideo();

    /**
     * 网络重连后按播放状态恢复
     *
     * @param start "x|状态|秒数" 格式的播放状态
     */
    void reconnected(String start);

    void networkDisconnect();

    void reconnectedMediaPlayer();

    void closeVolume();

    void openVolume();
}
