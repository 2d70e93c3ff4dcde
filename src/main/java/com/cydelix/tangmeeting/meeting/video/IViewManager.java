package com.cydelix.tangmeeting.meeting.video;

import com.cydelix.client.tangsdkwapper.DocPageInfo;
import com.cydelix.tangmeeting.meeting.list.UserListContract;

import java.util.List;

/**
 * The media pool of the meeting screen: up to two video tiles beside a shared desktop, document or
 * media. ViewManager shows it; ViewManagerReplacement keeps the same bookkeeping without views.
 */
public interface IViewManager {

    void setUserListPresenter(UserListContract.Presenter presenter);

    void setMeetingStatus(int meetingStatus);

    // desktop share

    void onDesktopShared(boolean isShowing, long sharerId);

    long[] getVideoListWithDesktop();

    void setVideoListWithDesktop(long[] videoList);

    void startViewDesktop();

    boolean isDesktopShowing();

    void showAnnotationView();

    void stopAnnotationView();

    // videos

    long[] stopAllVideoWithoutSettingId(boolean notifyRemote);

    long[] stopAllVideo();

    long[] stopVideoSync();

    void shareMyVideo(boolean onByMyself);

    void stopMyVideo();

    void showVideoView(long userId);

    void showSyncVideoView(long userId);

    void removeVideoView(long userId);

    void removeVideoView(long userId, boolean sendSync);

    void showVideo(long userId);

    int getVideoCount();

    long[] getShowingVideoIds();

    boolean hasSpaceToShowMyVideo();

    boolean isShowingSpeakerVideo();

    int getCurrentCamera();

    void setCurrentCamera(int camera);

    // documents

    boolean isDocShowing();

    void onDocShareStart(int type);

    void onDocShareStopped();

    void beforeDocStartView();

    void setCurrentDocPage(String page, int pos);

    void onDocPageReady(DocPageInfo page);

    void onDocNameChanged(String name);

    void onDocFocusChanged(int focusIndex);

    void onDocSessionCreated();

    // shares in general

    boolean hasContentShareing();

    boolean hasMediaSharing();

    // sync and monitor

    /**
     * Sync was switched on. Only a pool with a document on screen has something to do, so this
     * does nothing unless the implementation says otherwise.
     */
    default void onSyncStart() {
    }

    void onSyncStop();

    void synchronize();

    void sendSyncMessage();

    void showSyncVideos(List<Long> videoData);

    void onMonitorStart();

    // conference state

    void onConfLeft();

    void onNetworkDisconnect();

    void onConfReconnected();
}
