/*
 * Arranges the meeting's media area, where two camera tiles (top and bottom), a desktop-share
 * view, a document view and a shared-media player all sit in one container. Meeting events call in
 * here: a video starting or stopping, desktop or document sharing beginning or ending, a sync
 * layout arriving, or a playback command. Each handler rearranges the views by switching their
 * showing types (max, normal, min, invisible) and their z-order. The shared state is videoCount,
 * replaceView (the tile to reuse next), the desktop and document flags, and videoListWithDesktop,
 * which records the videos stopped when a desktop share took over. While sync is on, the main
 * speaker's layout goes out through sendSyncMessage and other members apply it through
 * showSyncVideos.
 */
package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.DocPageInfo;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.meeting.MeetingFragment;
import com.cydelix.tangmeeting.meeting.desktop.DesktopView;
import com.cydelix.tangmeeting.meeting.doc.DocumentView;
import com.cydelix.tangmeeting.meeting.list.UserListContract;
import com.cydelix.tangmeeting.meeting.sharevideo.controller.GnetController;
import com.cydelix.tangmeeting.meeting.sharevideo.controller.GnetVideoPlayerController;
import com.cydelix.tangmeeting.meeting.sharevideo.model.ShareVideoModel;
import com.cydelix.tangmeeting.meeting.sharevideo.player.GnetVideoPlayer;
import com.cydelix.tangmeeting.meeting.sharevideo.player.IPlayerViewManager;
import com.cydelix.tangmeeting.meeting.sync.SyncMediaData;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.cydelix.tangmeeting.util.StatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves three roles: the meeting's view manager, the touch listener of both camera
 * tiles it creates, and the view manager of the shared-media player. Every layout decision reads
 * and writes the same fields, so the order of calls into it matters.
 */
public class ViewManager implements IViewManager, VideoView.OnTouchEventListener, IPlayerViewManager {

    private static final String TAG = "ViewManager";
    /**
     * These are layout codes given to and read back from the player through updateLayout and
     * getLayoutType. The player also receives the literal 3, which has no constant here. The
     * player's double-tap handler moves speaker to 3 and list to speaker.
     */
    private static final int LAYOUT_LIST_PRESENTER = 1;
    private static final int LAYOUT_SPEAKER_PRESENTER = 2;
    private RelativeLayout mediaContainer;
    private PercentRelativeLayout videoPool;
    private VideoControlButton btnTop;
    private VideoControlButton btnBottom;

    private VideoView topVideoView;
    private VideoView bottomVideoView;

    private int screenWidth;
    private int screenHeight;
    private float whRatio;

    /**
     * This is the number of camera tiles in use, kept by hand between 0 and 2. Almost every layout
     * branch tests for exactly 0, 1 or 2, so any code that shows or hides a tile must update it to
     * match.
     */
    private int videoCount;
    /**
     * Starts at 1. toggleCamera flips it between 1 and 0, and the value is passed to MainBusiness
     * for preview, camera change and stop-share calls.
     */
    private int currentCamera = 1;

    private Context context;
    /**
     * Starts at 1 and is replaced by onOrientationChanged. Layout calls pass it to each view so
     * that newly shown views match the current rotation.
     */
    private int currentOrientation = 1;
    private MeetingFragment meetingFragment;

    private DesktopView desktopView;
    private boolean isDesktopShowing;

    /**
     * This is the tile that the next replacement or resize acts on. It is null until the first
     * video is shown, and after that it points at topVideoView or bottomVideoView. Adding,
     * removing and sync handling all move it.
     */
    private VideoView replaceView;

    private UserListContract.Presenter userListPresenter;

    /**
     * Set from outside. The player state listener ignores every change while it holds 2, which its
     * log line ties to leaving the meeting.
     */
    private int meetingStatus = 0;

    private boolean isDocShowing;
    private DocumentView documentView;

    /**
     * Four slots are filled when a desktop share stops the cameras: slot 0 holds a stopped
     * main-speaker video, slot 1 my own, and slots 2 and 3 the others. -1 marks an empty slot. The
     * array is reset when the desktop share ends, and a slot is cleared when its user is shown
     * again beside the desktop.
     */
    private long[] videoListWithDesktop = new long[]{-1, -1, -1, -1};

    private GnetVideoPlayerController controller;
    private GnetVideoPlayer videoPlayer;

    /**
     * This is the share state last sent by notifyMediaPoolChanged. It is passed back as the
     * previous value on the next call, so the fragment can see transitions such as false to true.
     */
    private boolean hasMediaSharing = false;

    public ViewManager(Context context, MeetingFragment meetingFragment, RelativeLayout mediaContainer, RelativeLayout topLayout, RelativeLayout bottomLayout) {
        this.meetingFragment = meetingFragment;
        this.mediaContainer = mediaContainer;
        // This is the parent of both tiles. Raising it puts a minimised tile back above the
        // desktop, document or player, so that call follows most bringToFront calls on those
        // views.
        this.videoPool = mediaContainer.findViewById(R.id.video_pool);
        this.context = context;
        this.btnTop = topLayout.findViewById(R.id.btn_top_video);
        this.btnBottom = bottomLayout.findViewById(R.id.btn_bottom_video);

        // The close button of each tile is refused with a toast while sync is on. Otherwise it
        // removes that tile's user locally, passing sendSync false, and tells the fragment when
        // the user was the main speaker.
        btnTop.setClickListener(new VideoControlButton.ClickListener() {

            @Override
            public void onCloseVideoClicked() {
                if (SyncService.get().isSyncOn()) {
                    QsToast.show(meetingFragment.getActivity(), TangSdkApp.getAppContext().getString(R.string.gnet_sync_stopview));
                    return;
                }

                removeVideoView(topVideoView.getUserId(), false);
                if (topVideoView.isRoleMainSpeaker()) {
                    meetingFragment.setVideoHandled();
                }
            }

            @Override
            public void onToggleCameraClicked() {
            }
        });

        btnBottom.setClickListener(new VideoControlButton.ClickListener() {

            @Override
            public void onCloseVideoClicked() {
                if (SyncService.get().isSyncOn()) {
                    QsToast.show(meetingFragment.getActivity(), TangSdkApp.getAppContext().getString(R.string.gnet_sync_stopview));
                    return;
                }

                removeVideoView(bottomVideoView.getUserId(), false);
                if (bottomVideoView.isRoleMainSpeaker()) {
                    meetingFragment.setVideoHandled();
                }
            }

            @Override
            public void onToggleCameraClicked() {
            }
        });

        // On API 17 and later getRealSize includes the system bar areas, while getSize on older
        // versions does not. For example, 1080x2340 gives whRatio 1080/2340 ≈ 0.4615.
        Point point = new Point();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        screenWidth = point.x;
        screenHeight = point.y;
        whRatio = (float) screenWidth / screenHeight;
        // Both tiles share videoPool as their parent but are tied to different button layouts. The
        // final boolean is the only other difference between the two constructions.
        topVideoView = new VideoView(context, this, videoPool, topLayout, false);
        topVideoView.setOnTouchEventListener(this);
        bottomVideoView = new VideoView(context, this, videoPool, bottomLayout, true);
        bottomVideoView.setOnTouchEventListener(this);
        // The desktop view gets the fragment's annotation view, which showAnnotationView and
        // stopAnnotationView later drive.
        desktopView = new DesktopView(context, this, mediaContainer, meetingFragment.getAnnotationView());
        documentView = new DocumentView(context, this, mediaContainer);
        // A single tap on the document toggles the bars, as taps on the other views do. A double
        // tap moves the document between min and its larger layouts through
        // onDocViewDoubleClicked.
        documentView.setOnTouchEventListener(new DocumentView.OnTouchEventListener() {
            @Override
            public void onClick() {
                onAnnotationViewClicked();
            }

            @Override
            public void onDoubleClick() {
                onDocViewDoubleClicked();
            }
        });

        controller = new GnetController(context);
        controller.setPlayerStateChangeListener(new GnetVideoPlayerController.GnetPlayerStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {

                // Once leaving has begun, player callbacks must not reshuffle views that are being
                // torn down.
                if (meetingStatus == 2) {
                    LogUtil.i(TAG, "onPlayStateChanged return for leaving meeting");
                    return;
                }

                // Under this handler, playing shows the player over the document, and pausing or
                // completing gives the document view back. A minimised top tile is raised again in
                // both cases.
                if (playState == GnetVideoPlayerController.STATE_PLAYING) {
                    LogUtil.i(TAG, "--> play state change:" + playState);
                    // mute the shared video while my own audio is off
                    CbTangUser user = MainBusiness.getInstance().getconfMyUser();
                    // When there is no current user, the player volume is left as it is.
                    if (user != null) {
                        long status = user.getAudioStatus();
                        LogUtil.i(TAG, "audioStatus-->" + status);
                        if (status == 0) {
                            closeVolume();
                        }
                    }

                    // These swaps happen only outside sync and only while a document is shown.
                    // Under sync, showSyncVideos decides which of player and document is on top.
                    if (!SyncService.get().isSyncOn() && isDocShowing()) {
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.bringToFront();
                        documentView.hide();
                        // Raising the player covers the whole container, so a single minimised
                        // tile must be lifted again or it disappears behind the player.
                        if (videoCount == 1 && topVideoView.isShowingMin()) {
                            videoPool.bringToFront();
                        }
                    }
                } else if (playState == GnetVideoPlayerController.STATE_PAUSED
                        || playState == GnetVideoPlayerController.STATE_COMPLETED) {
                    if (!SyncService.get().isSyncOn() && isDocShowing()) {
                        videoPlayer.setVisibility(View.GONE);
                        documentView.show();
                        if (videoCount == 1 && topVideoView.isShowingMin()) {
                            videoPool.bringToFront();
                        }
                    }
                }
            }
        });

        videoPlayer = mediaContainer.findViewById(R.id.id_meeting_gvp);

        videoPlayer.setOnPlayerClickListener(new GnetVideoPlayer.IPlayerViewClick() {

            @Override
            public void onClick() {
                LogUtil.i(TAG, "videoPlayer onClick");
                meetingFragment.toggleBar();
            }

            @Override
            public void doubleClick() {
                LogUtil.i(TAG, "videoPlayer doubleClick");
                // The double tap is ignored when there is neither a document nor a tile to share
                // the screen with, and under sync, where the layout follows the presenter.
                if ((!isDocShowing && videoCount == 0) || SyncService.get().isSyncOn()) {
                    return;
                }

                // Speaker layout moves to 3: the document goes max, and a single tile is minimised
                // and raised. List layout moves to speaker: the document and a single tile go back
                // to their normal size. Any other layout code is left unchanged.
                if (videoPlayer.getLayoutType() == LAYOUT_SPEAKER_PRESENTER) {
                    videoPlayer.updateLayout(3, currentOrientation);
                    if (isDocShowing()) {
                        documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
                    }

                    if (videoCount == 1) {
                        topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                        videoPool.bringToFront();
                    }
                } else if (videoPlayer.getLayoutType() == LAYOUT_LIST_PRESENTER) {
                    videoPlayer.updateLayout(LAYOUT_SPEAKER_PRESENTER, currentOrientation);
                    if (isDocShowing()) {
                        documentView.showDocumentView(LAYOUT_SPEAKER_PRESENTER);
                    }
                    if (videoCount == 1) {
                        topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                    }
                }
            }
        });

        videoPlayer.setOnPlayerNetworkState(new GnetVideoPlayer.IPlayerNetworkState() {
            @Override
            public void networkState(boolean isAvailable) {
                // Only loss of the network raises a tip. Recovery is reported silently.
                if (!isAvailable) {
                    meetingFragment.showTip(6, context.getString(R.string.gnet_meeting_share_media_net_work_bad));
                }
            }
        });
    }

    @Override
    public void setUserListPresenter(UserListContract.Presenter userListPresenter) {
        this.userListPresenter = userListPresenter;
    }

    @Override
    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public int getCurrentOrientation() {
        return currentOrientation;
    }

    @Override
    public void onDesktopShared(boolean isShowing, long sharerId) {
        this.isDesktopShowing = isShowing;
        if (isShowing) {
            if (sharingVideo()) {
                hideVideoPlayer();
            }

            if (videoCount > 0) {
                // Under sync, monitor or host control the tiles are removed completely. Otherwise
                // they are only stopped, and their users are recorded in videoListWithDesktop for
                // later.
                if (SyncService.get().isSyncOn() || SyncService.get().isMonitorOn() || SyncService.get().isHostControl()) {
                    stopAllVideoSync();
                } else {
                    stopAllVideoWithoutSettingId(false);
                }
            }

            // Loading image variant 2 is used for a sharer on a phone and 1 for anyone else,
            // including a sharer that cannot be found.
            CbTangUser user = getUserById(sharerId);
            if (user != null && user.isPhone()) {
                desktopView.updateLoadingImg(2);
            } else {
                desktopView.updateLoadingImg(1);
            }

            desktopView.setOrientation(currentOrientation);
            desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MAX);
            desktopView.startViewDesktop();
            if (!SyncService.get().isSyncOn() && isDocShowing()) {
                documentView.stopView(false);
            }
            notifyMediaPoolChanged();

            desktopView.bringToFront();
        } else {
            desktopView.stopView();
            desktopView.stopAnnotationView();
            if (videoCount == 0) {
                if (isDocShowing()) {
                    documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
                }
            } else {
                if (isDocShowing()) {
                    // Tiles added during the share leave videoCount at 1. In that case
                    // showVideoViewWithShare reruns the top tile for its current user in its
                    // current showing type, so it fits beside the document again.
                    showVideoViewWithShare(topVideoView.getUserId(), false);
                    documentView.startView();
                } else {
                    topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                }
            }
            notifyMediaPoolChanged();

            // The next desktop share starts from an empty list.
            videoListWithDesktop = new long[]{-1, -1, -1, -1};
            // The player reappears when customized data 10 holds any text. That is the only place
            // where ending a desktop share restores the player.
            if (!TextUtils.isEmpty(MainBusiness.getInstance().getCustomizedData(10L))) {
                videoPlayer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public long[] getVideoListWithDesktop() {
        return videoListWithDesktop;
    }

    @Override
    public void setVideoListWithDesktop(long[] videoList) {
        this.videoListWithDesktop = videoList;
    }

    @Override
    public void startViewDesktop() {
        desktopView.showView();
    }

    @Override
    public long[] stopAllVideoWithoutSettingId(boolean notifyRemote) {
        long[] stopIds = new long[]{-1, -1};
        if (topVideoView.isVisible()) {
            topVideoView.hide();
            stopIds[0] = topVideoView.getUserId();
            topVideoView.stopView(notifyRemote);
        }

        if (bottomVideoView.isVisible()) {
            bottomVideoView.hide();
            stopIds[1] = bottomVideoView.getUserId();
            bottomVideoView.stopView(notifyRemote);
        }

        long mainSpeakerUserId = userListPresenter.getMainSpeakerUserId();
        long mainBoxUserId = userListPresenter.getMainSpeakerBoxUserId();
        boolean hasSpeaker = false;
        boolean hasMe = false;
        for (long id : stopIds) {

            if (id > 0 && (id == mainSpeakerUserId || id == mainBoxUserId)) {
                videoListWithDesktop[0] = id;
                hasSpeaker = true;
            }
            if (id > 0 && id == userListPresenter.getMySelf().getUserId()) {
                videoListWithDesktop[1] = id;
                hasMe = true;
            }
        }

        // When exactly one of speaker or me was found and two tiles were shown, the other id goes
        // into slot 2. For stopIds {7, 9} with speaker 7, slot 0 becomes 7, stopIds[0] matches it,
        // and slot 2 becomes 9. When neither was found, one tile fills slot 2, and two tiles go
        // with replaceView's id first.
        if (!(hasSpeaker && hasMe)) {
            if ((hasSpeaker && !hasMe) || (!hasSpeaker && hasMe)) {
                if (videoCount == 2) {
                    videoListWithDesktop[2] = stopIds[0] == videoListWithDesktop[0] || stopIds[0] == videoListWithDesktop[1] ? stopIds[1] : stopIds[0];
                }
            } else {
                if (videoCount == 1) {
                    videoListWithDesktop[2] = stopIds[0] > 0 ? stopIds[0] : stopIds[1];
                } else {
                    // For example, with replaceView being the bottom tile and stopIds {4, 5}, slot
                    // 2 gets 5 and slot 3 gets 4.
                    if (topVideoView == replaceView) {
                        videoListWithDesktop[2] = stopIds[0];
                        videoListWithDesktop[3] = stopIds[1];
                    } else {
                        videoListWithDesktop[2] = stopIds[1];
                        videoListWithDesktop[3] = stopIds[0];
                    }
                }
            }
        }

        // videoCount is cleared only after the branches above have read it.
        videoCount = 0;
        return stopIds;
    }

    @Override
    public long[] stopAllVideo() {
        long[] stopIds = new long[]{-1, -1};
        if (topVideoView.isVisible()) {
            topVideoView.hide();
            stopIds[0] = topVideoView.getUserId();
            removeVideoView(stopIds[0]);
        }

        if (bottomVideoView.isVisible()) {
            bottomVideoView.hide();
            stopIds[1] = bottomVideoView.getUserId();
            removeVideoView(stopIds[1]);
        }

        videoCount = 0;

        LogUtil.i(TAG, "---> stop all video : " + Arrays.toString(stopIds));
        return stopIds;
    }

    @Override
    public long[] stopVideoSync() {
        long[] stopIds = new long[]{-1, -1};
        if (topVideoView.isVisible()) {
            topVideoView.hide();
            stopIds[0] = topVideoView.getUserId();
            topVideoView.stopView(false);
        }

        if (bottomVideoView.isVisible()) {
            bottomVideoView.hide();
            stopIds[1] = bottomVideoView.getUserId();
            bottomVideoView.stopView(false);
        }

        videoCount = 0;
        LogUtil.i(TAG, "---> stop all video : " + Arrays.toString(stopIds));
        return stopIds;
    }

    @Override
    public void shareMyVideo(boolean onByMyself) {
        LogUtil.i(TAG, "--> viewManager shareMyVideo");
        StatUtil.setDisconnect(false);
        // My own tile goes through the same path as any remote user, so it may replace, squeeze or
        // be refused by the current layout.
        showVideoView(meetingFragment.getMyself().getUserId());
    }

    @Override
    public void stopMyVideo() {
        LogUtil.i(TAG, "--> viewManager stopMyVideo");
        removeVideoView(meetingFragment.getMyself().getUserId());
    }

    /**
     * The two tiles take turns as the replacement target.
     */
    private void changeReplaceView() {
        if (replaceView == topVideoView) {
            replaceView = bottomVideoView;
        } else {
            replaceView = topVideoView;
        }
    }

    @Override
    public void showSyncVideoView(long id) {
        showVideoView(id, false);
    }

    @Override
    public void showVideoView(long id) {
        showVideoView(id, true);
    }

    public void showVideoView(long id, boolean sendSync) {

        LogUtil.i(TAG, "view manager, show video : " + id);

        // A user already held by either tile is not shown twice. That also makes repeated sync
        // calls for the same list harmless.
        if (id == topVideoView.getUserId() || id == bottomVideoView.getUserId()) {
            LogUtil.i(TAG, "view manager, video is showing, return : " + id);
            return;
        }

        int currentVideoCount = videoCount;

        if (isDesktopShowing && !MainBusiness.getInstance().isMyDesktopSharing()) {
            topVideoView.setOrientation(currentOrientation);
            showVideoViewWithDesktopSharing(id, sendSync);
        } else {
            if (sharingVideo() || isDocShowing()) {
                topVideoView.setOrientation(currentOrientation);
                showVideoViewWithShare(id, sendSync);
            } else {
                CbTangUser showingUser = getUserById(id);
                topVideoView.setOrientation(currentOrientation);
                bottomVideoView.setOrientation(currentOrientation);

                // The first tile goes max and becomes replaceView, and screen rotation is unlocked
                // for it.
                if (videoCount == 0) {
                    videoCount++;
                    topVideoView.showView(VideoView.SHOWING_TYPE_MAX, id);
                    replaceView = topVideoView;
                    replaceView.startView();
                    meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                } else if (videoCount == 1) {
                    videoCount++;

                    VideoView replace;
                    VideoView another;
                    if (topVideoView.isVisible()) {
                        replace = topVideoView;
                        another = bottomVideoView;
                    } else {
                        another = topVideoView;
                        replace = bottomVideoView;
                    }

                    another.showView(VideoView.SHOWING_TYPE_NORMAL, id);
                    replaceView = replace;
                    replaceView.showView(VideoView.SHOWING_TYPE_NORMAL);
                    another.startView();

                } else if (videoCount == 2) {
                    // Under sync the presenter has already chosen the tile, through replaceView as
                    // set by showSyncVideos, so that tile is reused without role checks.
                    if (SyncService.get().isSyncOn()) {
                        replaceView.stopView(sendSync);
                        replaceView.setUserId(id);
                        replaceView.showView(replaceView.getShowingType());
                        replaceView.startView();
                        if (replaceView.isShowingMin()) {
                            replaceView.bringToFrontOverlay();
                        }
                    } else {
                        long myUserId = MainBusiness.getInstance().getconfMyUserId();
                        boolean hasReplaceView = false;
                        if (showingUser.isRoleMainSpeaker()) {

                            if (myUserId == topVideoView.getUserId()) {
                                replaceView = bottomVideoView;
                            } else if (myUserId == bottomVideoView.getUserId()) {
                                replaceView = topVideoView;
                            }

                            replaceView.stopView(sendSync);
                            replaceView.setUserId(id);
                            replaceView.showView(replaceView.getShowingType());
                            replaceView.startView();
                            if (replaceView == topVideoView) {
                                replaceView = bottomVideoView;
                            } else {
                                replaceView = topVideoView;
                            }
                        } else {
                            // A non-speaker never evicts the main speaker or me, and is not shown
                            // when both are on screen. If neither is on screen, the current
                            // replaceView is used and then switched, so the two tiles take turns
                            // being replaced.
                            if (topVideoView.isRoleMainSpeaker() || bottomVideoView.isRoleMainSpeaker()) {
                                if (topVideoView.isRoleMainSpeaker()) {
                                    replaceView = bottomVideoView;
                                } else if (bottomVideoView.isRoleMainSpeaker()) {
                                    replaceView = topVideoView;
                                }
                                // For example, with the main speaker on top and me on the bottom,
                                // replaceView becomes the bottom tile, whose id is mine. The
                                // method then returns, the new user is not shown, and no count
                                // change is reported.
                                if (replaceView.getUserId() == myUserId) {
                                    return;
                                }
                            } else {
                                if (topVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                                    replaceView = bottomVideoView;
                                } else if (bottomVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                                    replaceView = topVideoView;
                                } else {
                                    hasReplaceView = true;
                                }
                            }

                            replaceView.stopView(sendSync);
                            replaceView.setUserId(id);
                            replaceView.showView(replaceView.getShowingType());
                            replaceView.startView();
                            // A tile reused in its minimised state is re-raised so it stays over
                            // the tile that is max.
                            if (replaceView.getShowingType() == VideoView.SHOWING_TYPE_MIN) {
                                replaceView.bringToFrontOverlay();
                            }
                            if (hasReplaceView) {
                                changeReplaceView();
                            }
                        }
                    }
                }
                // Old and new counts are both passed. In the two-tile replacement cases they are
                // equal (2 and 2).
                meetingFragment.onVideoCountChanged(currentVideoCount, videoCount);
            }
        }
    }

    /**
     * Beside a desktop there is room for only one tile. The first user puts the desktop and the
     * top tile at normal size and raises videoPool. A later user replaces the top tile's user in
     * its current showing type.
     */
    private void showVideoViewWithDesktopSharing(long userId, boolean sendSync) {

        if (videoCount == 0) {
            videoCount++;
            desktopView.showDesktopView(DesktopView.SHOWING_TYPE_NORMAL);
            topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL, userId);
            topVideoView.startView();
            videoPool.bringToFront();
            replaceView = topVideoView;
        } else if (videoCount == 1) {
            topVideoView.stopView(sendSync);
            topVideoView.setUserId(userId);
            topVideoView.showView(topVideoView.getShowingType());
            topVideoView.startView();
            if (topVideoView.isShowingMin()) {
                videoPool.bringToFront();
            }
        }

        // Removes the shown user from the stopped-video list, so the list keeps only stopped users
        // who are not back on screen.
        updateVideListWithDesktop(userId);
    }

    private void showVideoViewWithShare(long userId, boolean sendSync) {

        if (videoCount == 0) {
            videoCount++;

            if (sharingVideo()) {
                videoPlayer.updateLayout(LAYOUT_SPEAKER_PRESENTER, currentOrientation);
            }

            if (isDocShowing()) {
                documentView.showDocumentView(DocumentView.SHOWING_TYPE_NORMAL);
            }

            // A playing player is raised before the tile is shown, so the player stays above the
            // document while the tile lies beside both.
            if (sharingVideo() && videoPlayer.isPlaying()) {
                videoPlayer.bringToFront();
            }
            topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL, userId);
            topVideoView.startView();
            replaceView = topVideoView;
        } else if (videoCount == 1) {
            // The previous showing type is read before stopView, so the new user appears at the
            // same size and position.
            int prevLayout = topVideoView.getShowingType();
            topVideoView.stopView(sendSync);
            topVideoView.showView(prevLayout, userId);
            topVideoView.startView();
        }
    }

    private void updateVideListWithDesktop(long id) {
        // Only the first matching slot is cleared. For example, {5, 5, -1, -1} with id 5 becomes
        // {-1, 5, -1, -1}.
        int index = -1;
        for (int i = 0; i < 4; i++) {
            if (videoListWithDesktop[i] == id) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            videoListWithDesktop[index] = -1;
        }
    }

    public void stopPreviewMyVideo() {
        // If my id is on neither tile, removeVideoView stops my video share through MainBusiness
        // instead.
        removeVideoView(MainBusiness.getInstance().getconfMyUserId(), false);
    }

    @Override
    public void removeVideoView(long id) {
        removeVideoView(id, true);
    }

    @Override
    public void removeVideoView(long id, boolean sendSync) {
        LogUtil.i(TAG, "view manager, remove video : " + id);
        int prevCount = videoCount;

        if (topVideoView.getUserId() == id || bottomVideoView.getUserId() == id) {
            if (videoCount == 0) {
                return;
            }

            // With one tile, removal happens only when replaceView holds the id. The freed space
            // goes to the desktop, else to the player (layout 3) and the document (max), and with
            // nothing left the screen is locked to portrait.
            if (videoCount == 1) {
                if (replaceView.getUserId() == id) {
                    videoCount--;
                    replaceView.showView(VideoView.SHOWING_TYPE_INVISIBLE);
                    replaceView.stopView(sendSync);
                    if (isDesktopShowing) {
                        desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MAX);
                    } else {
                        if (sharingVideo() || isDocShowing()) {
                            if (sharingVideo()) {
                                videoPlayer.updateLayout(3, currentOrientation);
                            }

                            if (isDocShowing()) {
                                documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
                            }
                        } else {
                            meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
            } else if (videoCount == 2) {
                // With two tiles, the survivor ends up max and becomes replaceView. If the removed
                // user was replaceView, the other tile takes over that role. Otherwise the other
                // tile is hidden, and replaceView keeps its role and grows.
                videoCount--;
                if (replaceView.getUserId() == id) {
                    replaceView.showView(VideoView.SHOWING_TYPE_INVISIBLE);
                    replaceView.stopView(sendSync);
                    if (replaceView == topVideoView) {
                        replaceView = bottomVideoView;
                        bottomVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    } else {
                        replaceView = topVideoView;
                        topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    }

                } else {
                    replaceView.showView(VideoView.SHOWING_TYPE_MAX);
                    if (replaceView == topVideoView) {
                        bottomVideoView.showView(VideoView.SHOWING_TYPE_INVISIBLE);
                        bottomVideoView.stopView(sendSync);
                    } else {
                        topVideoView.showView(VideoView.SHOWING_TYPE_INVISIBLE);
                        topVideoView.stopView(sendSync);
                    }
                }
            }

            // The fragment is not told about count changes while a desktop share is on screen.
            if (!isDesktopShowing) {
                meetingFragment.onVideoCountChanged(prevCount, videoCount);
            }
        } else {
            if (id == MainBusiness.getInstance().getconfMyUserId()) {
                MainBusiness.getInstance().stopVideoShare(id, currentCamera);
            }
        }
    }

    @Override
    public int getVideoCount() {
        return videoCount;
    }

    @Override
    public void showVideo(long id) {

        if (topVideoView.getUserId() == id) {
            topVideoView.showVideo();
        } else if (bottomVideoView.getUserId() == id) {
            bottomVideoView.showVideo();
        }
    }

    public float getWhRatio() {
        return whRatio;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public boolean isDesktopShowing() {
        return isDesktopShowing;
    }

    public void onBarVisibleChanged(boolean isVisible) {
        // The desktop and document are told only while they are shown. Both tiles and the player
        // are told every time.
        if (isDesktopShowing) {
            desktopView.onBarVisisbleChanged(isVisible);
        }

        topVideoView.onBarVisisbleChanged(isVisible);
        bottomVideoView.onBarVisisbleChanged(isVisible);

        videoPlayer.onBarVisibilityChanged(isVisible);

        if (isDocShowing()) {
            documentView.onBarVisisbleChanged(isVisible);
        }
    }

    public void onOrientationChanged(int orientation) {
        // The view that is max is updated after the smaller one, for the top tile, the bottom tile
        // or the desktop. When nothing is max, each visible tile is updated and minimised tiles
        // are raised. The desktop, player and document then follow when active.
        LogUtil.i(TAG, "--> orientation changed:" + orientation);
        this.currentOrientation = orientation;
        if (topVideoView.isShowingMax()) {
            bottomVideoView.onOrientationChanged(orientation, false);
            topVideoView.onOrientationChanged(orientation, false);
        } else if (bottomVideoView.isShowingMax()) {
            topVideoView.onOrientationChanged(orientation, false);
            bottomVideoView.onOrientationChanged(orientation, false);
        } else if (desktopView.isShowingMax()) {
            topVideoView.onOrientationChanged(orientation, false);
            desktopView.onOrientationChanged(orientation);
        } else {
            if (topVideoView.isVisible()) {
                topVideoView.onOrientationChanged(orientation, false);
            }

            if (bottomVideoView.isVisible()) {
                bottomVideoView.onOrientationChanged(orientation, false);
            }
            updateZOrder();
        }

        if (isDesktopShowing) {
            desktopView.onOrientationChanged(orientation);
            if (desktopView.getShowingType() == DesktopView.SHOWING_TYPE_MIN) {
                desktopView.bringToFront();
            }
        }

        if (sharingVideo()) {
            videoPlayer.updateLayout(videoPlayer.getLayoutType(), currentOrientation);
        }

        if (isDocShowing()) {
            documentView.onOrientationChanged(orientation);
        }
    }

    private void updateZOrder() {
        // Minimised tiles must sit over the others. If both are minimised, the bottom tile ends up
        // on top because it is raised last.
        if (topVideoView.getShowingType() == VideoView.SHOWING_TYPE_MIN) {
            topVideoView.bringToFront();
        }

        if (bottomVideoView.getShowingType() == VideoView.SHOWING_TYPE_MIN) {
            bottomVideoView.bringToFront();
        }
    }

    public void toggleCamera() {
        // The new camera is computed first. MainBusiness switches the share from the previous
        // camera to the new one. Preview restarts on the top tile when it holds my id, otherwise
        // on the bottom tile, and that tile's orientation is applied again with true.
        int previousCamera = currentCamera;

        if (currentCamera == 1) {
            currentCamera = 0;
        } else {
            currentCamera = 1;
        }

        LogUtil.i(TAG, "--> toggle camera" + currentCamera);
        long myId = MainBusiness.getInstance().getconfMyUserId();

        MainBusiness.getInstance().changeShareCamera(previousCamera, currentCamera);
        MainBusiness.getInstance().stopVideoPreview(currentCamera);
        if (topVideoView.getUserId() == myId) {
            MainBusiness.getInstance().startVideoPreview(currentCamera, topVideoView.getSurfaceView(), 2);
            topVideoView.onOrientationChanged(currentOrientation, true);
        } else {
            MainBusiness.getInstance().startVideoPreview(currentCamera, bottomVideoView.getSurfaceView(), 2);
            bottomVideoView.onOrientationChanged(currentOrientation, true);
        }
    }

    public void onViewStatusChanged(long userId, boolean isOpen) {
        meetingFragment.onViewStatusChanged(userId, isOpen);
    }

    public Context getContext() {
        return context;
    }

    public CbTangUser getUserById(long id) {
        // The presenter's user list is tried first, then MainBusiness. The result can still be
        // null.
        CbTangUser user = userListPresenter.getUserById(id);
        if (user != null) {
            return user;
        } else {
            return MainBusiness.getInstance().getUserByID(id);
        }
    }

    public void onAnnotationViewClicked() {
        meetingFragment.toggleBar();
    }

    @Override
    public boolean onTopViewClicked() {
        meetingFragment.toggleBar();
        return true;
    }

    @Override
    public void onTopViewDoubleClicked() {
        LogUtil.i(TAG, "top video max button clicked");
        // Under sync, only the main speaker may change the layout, and the change is broadcast by
        // sendSyncMessage at the end.
        if (SyncService.get().isSyncOn() && !userListPresenter.getMySelf().isRoleMainSpeaker()) {
            LogUtil.i(TAG, "sync on, button clicked disabled");
            return;
        }

        if (isDesktopShowing) {
            // Beside a desktop, the top tile and the desktop trade sizes. Max or min goes back to
            // both at normal size. Normal sends the tile to max and the desktop to min, raised
            // above the tile.
            if (topVideoView.isShowingMax() || topVideoView.getShowingType() == VideoView.SHOWING_TYPE_MIN) {
                topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                desktopView.showDesktopView(DesktopView.SHOWING_TYPE_NORMAL);
            } else {
                topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MIN);
                desktopView.bringToFront();
            }
        } else {
            if (sharingVideo() || isDocShowing()) {
                // The share sits beside the video in the speaker layout. Otherwise the video is
                // maximised and the player or document drops to the small list layout.
                if (topVideoView.isShowingMax() || topVideoView.isShowingMin()) {
                    if (sharingVideo()) {
                        videoPlayer.updateLayout(LAYOUT_SPEAKER_PRESENTER, currentOrientation);
                    }

                    if (isDocShowing()) {
                        documentView.showDocumentViewWithoutSetVisible(DocumentView.SHOWING_TYPE_NORMAL);
                    }

                    topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                } else {
                    topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    if (isDocShowing()) {
                        documentView.showDocumentViewWithoutSetVisible(DocumentView.SHOWING_TYPE_MIN);
                    }

                    if (sharingVideo()) {
                        videoPlayer.updateLayout(LAYOUT_LIST_PRESENTER, currentOrientation);
                        videoPlayer.gotoFront(mediaContainer);

                        // A paused or stopped player would hide the document, so the document is
                        // raised above it.
                        if (!videoPlayer.isPlaying()) {
                            documentView.bringToFront();
                        }
                    }
                }
            } else {
                // With no shared content and two tiles, max and min both return to both tiles at
                // normal size, and normal goes to max with the bottom tile as a raised overlay.
                if (videoCount == 2) {
                    if (topVideoView.isShowingMax()) {
                        topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                        if (bottomVideoView.isVisible()) {
                            bottomVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                        }
                    } else if (topVideoView.getShowingType() == VideoView.SHOWING_TYPE_MIN) {
                        if (bottomVideoView.isVisible()) {
                            bottomVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                        }
                        topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                    } else {
                        topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                        if (bottomVideoView.isVisible()) {
                            bottomVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                            bottomVideoView.bringToFrontOverlay();
                        }
                    }
                }
            }
        }

        sendSyncMessage();
    }

    @Override
    public boolean onBottomViewClicked() {
        meetingFragment.toggleBar();
        return true;
    }

    @Override
    public void onBottomViewDoubleClicked() {
        LogUtil.i(TAG, "bottom video max button clicked");
        if (SyncService.get().isSyncOn() && !userListPresenter.getMySelf().isRoleMainSpeaker()) {
            LogUtil.i(TAG, "sync on, button clicked disabled");
            return;
        }

        // The bottom tile only trades sizes with a document, and it has no desktop case. Without a
        // document, a change happens and sync is sent only with two tiles, using the same cycle as
        // the top tile.
        if (isDocShowing) {
            if (bottomVideoView.isShowingMax() || bottomVideoView.getShowingType() == VideoView.SHOWING_TYPE_MIN) {
                bottomVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                documentView.showDocumentView(DocumentView.SHOWING_TYPE_NORMAL);
            } else {
                bottomVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                documentView.showDocumentView(DocumentView.SHOWING_TYPE_MIN);
                documentView.bringToFront();
            }
        } else {
            if (videoCount == 2) {
                if (bottomVideoView.isShowingMax()) {
                    bottomVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                    if (topVideoView.isVisible()) {
                        topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                    }
                } else if (bottomVideoView.getShowingType() == VideoView.SHOWING_TYPE_MIN) {
                    if (topVideoView.isVisible()) {
                        topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                    }
                    bottomVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                } else {
                    bottomVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    if (topVideoView.isVisible()) {
                        topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                        topVideoView.bringToFrontOverlay();
                    }
                }

                sendSyncMessage();
            }
        }
    }

    public void onDesktopViewDoubleClicked() {
        // The desktop only trades sizes with a tile. It stays as it is under sync or when there
        // are no tiles.
        if (SyncService.get().isSyncOn()) {
            return;
        }

        if (videoCount <= 0) {
            return;
        }

        if (desktopView.getShowingType() == DesktopView.SHOWING_TYPE_MIN) {
            desktopView.showDesktopView(DesktopView.SHOWING_TYPE_NORMAL);
            topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
        } else {
            desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MAX);
            topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
            videoPool.bringToFront();
        }
    }

    public void onDocViewDoubleClicked() {
        // A minimised document returns to normal, with the player in speaker layout and a single
        // tile at normal size. Otherwise the document goes max, the player goes to layout 3, and a
        // single tile is minimised and raised. With two tiles, the tiles are left as they are.
        if (SyncService.get().isSyncOn()) {
            return;
        }

        if (documentView.getShowingType() == DocumentView.SHOWING_TYPE_MIN) {
            documentView.showDocumentView(DocumentView.SHOWING_TYPE_NORMAL);
            if (sharingVideo()) {
                videoPlayer.updateLayout(LAYOUT_SPEAKER_PRESENTER, currentOrientation);
            }

            if (videoCount == 1) {
                topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
            }
        } else {
            documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
            if (sharingVideo()) {
                videoPlayer.updateLayout(3, currentOrientation);
            }

            if (videoCount == 1) {
                topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                videoPool.bringToFront();
            }
        }
    }

    @Override
    public void sendSyncMessage() {
        CbTangUser myself = MainBusiness.getInstance().getconfMyUser();
        if (!(SyncService.get().isSyncOn() && myself != null && myself.isRoleMainSpeaker())) {
            return;
        }

        List<SyncMediaData> videoDataList = new ArrayList<>();
        SyncMediaData syncMediaData = null;
        long mainSpeakerId;
        // My own desktop share is listed first and becomes the focus.
        if (MainBusiness.getInstance().isMyDesktopSharing()) {
            long myId = MainBusiness.getInstance().getconfMyUserId();
            syncMediaData = new SyncMediaData("desktop", myId, MainBusiness.getInstance().getSharerDesktopInstnceId());
            videoDataList.add(new SyncMediaData("desktop", myId, MainBusiness.getInstance().getSharerDesktopInstnceId()));
        }
        // The media share becomes the focus only while the player is in layout 3, replacing a
        // desktop focus set above. The speaker id is 0 when there is no main speaker.
        if (sharingVideo()) {
            CbTangUser user = MainBusiness.getInstance().getConfMainSpeaker();
            mainSpeakerId = user == null ? 0 : user.getUserId();
            if (videoPlayer.getLayoutType() == 3) {
                syncMediaData = new SyncMediaData("media", videoPlayer.getShareId(), mainSpeakerId);
            }
            videoDataList.add(new SyncMediaData("media", videoPlayer.getShareId(), mainSpeakerId));
        }
        // With two tiles, the focus is a video and replaces any desktop or media focus set above.
        // Both tile ids are listed.
        if (videoCount == 2) {
            long topId = topVideoView.getUserId();
            long bottomId = bottomVideoView.getUserId();
            long focusId;
            // When both tiles are normal-sized, the focus goes first to a tile whose user
            // shares my account, then to any valid id, and ends at -1 only when neither tile holds
            // a user.
            if (topVideoView.getShowingType() == VideoView.SHOWING_TYPE_NORMAL && bottomVideoView.getShowingType() == VideoView.SHOWING_TYPE_NORMAL) {
                if (topId > 0 && userListPresenter.isSameAccountUser(myself.getUserId(), topId)) {
                    focusId = topId;
                } else if (bottomId > 0 && userListPresenter.isSameAccountUser(myself.getUserId(), bottomId)) {
                    focusId = bottomId;
                } else if (topId > 0) {
                    focusId = topId;
                } else if (bottomId > 0) {
                    focusId = bottomId;
                } else {
                    focusId = -1;
                }
            } else {
                // In an uneven layout the focus is the maximised tile, or else the bottom tile.
                if (topVideoView.getShowingType() == VideoView.SHOWING_TYPE_MAX) {
                    focusId = topVideoView.getUserId();
                } else {
                    focusId = bottomVideoView.getUserId();
                }
            }
            syncMediaData = new SyncMediaData("video", focusId, MainBusiness.getInstance().getVideoInstanceId(focusId));
            videoDataList.add(new SyncMediaData("video", topId, MainBusiness.getInstance().getVideoInstanceId(topId)));
            videoDataList.add(new SyncMediaData("video", bottomId, MainBusiness.getInstance().getVideoInstanceId(bottomId)));
        } else if (videoCount == 1) {
            // The bottom id wins when both tiles hold a positive id. The video becomes the focus
            // only when nothing else is focused and a tile is max.
            long topId = topVideoView.getUserId();
            long bottomId = bottomVideoView.getUserId();
            long videoId = 0;
            if (topId > 0)
                videoId = topId;
            if (bottomId > 0)
                videoId = bottomId;

            if (syncMediaData == null && (topVideoView.isShowingMax() || bottomVideoView.isShowingMax())) {
                syncMediaData = new SyncMediaData("video", videoId, MainBusiness.getInstance().getVideoInstanceId(videoId));
            }
            videoDataList.add(new SyncMediaData("video", videoId, MainBusiness.getInstance().getVideoInstanceId(videoId)));
        }
        int syncLayout = SyncService.LAYOUT_LIST;

        // With more than one source and no focused item, the first listed source is focused and
        // the layout is sent as LAYOUT_EQUAL (a 1×N strip). Desktop is added before media and media before
        // video, so desktop wins when present.
        if (videoDataList.size() > 1) {
            if (syncMediaData == null) {
                syncMediaData = videoDataList.get(0);
                //不是单一的媒体类别，布局为1*N
                syncLayout = SyncService.LAYOUT_EQUAL;
            }
        } else if (videoDataList.size() == 1) {
            if (syncMediaData == null) {
                syncMediaData = videoDataList.get(0);
            }
        } else {//都没打开啊
            return;
        }
        SyncService.get().sendSyncMessage(videoDataList, syncLayout, syncMediaData);
    }

    @Override
    public void showAnnotationView() {
        desktopView.showAnnotationView();
    }

    @Override
    public void stopAnnotationView() {
        desktopView.stopAnnotationView();
        if (topVideoView.isShowingMin()) {
            // The id is read before stopView and kept in a final local for the runnable.
            final long id = topVideoView.getUserId();
            topVideoView.stopView(false);
            videoPool.post(new Runnable() {
                @Override
                public void run() {
                    topVideoView.showView(VideoView.SHOWING_TYPE_MIN, id);
                    topVideoView.startView();
                }
            });
        }
    }

    @Override
    public long[] getShowingVideoIds() {
        // The result is [top, bottom], with -1 for a tile that is not visible, whatever user id it
        // still holds.
        long[] ids = new long[]{-1, -1};
        if (topVideoView.isVisible()) {
            ids[0] = topVideoView.getUserId();
        }

        if (bottomVideoView.isVisible()) {
            ids[1] = bottomVideoView.getUserId();
        }

        return ids;
    }

    private int getCurrentLayout() {
        // LAYOUT_EQUAL means both tiles are normal size, matching the 1×N sync layout. Any other
        // state counts as LAYOUT_LIST.
        if (topVideoView.isShowingNormal() && bottomVideoView.isShowingNormal()) {
            return SyncService.LAYOUT_EQUAL;
        }

        return SyncService.LAYOUT_LIST;
    }

    private void stopAllVideoSync() {
        // Visible positive ids are collected before any removal, so both tiles are read before
        // removeVideoView rearranges them. My own tile is stopped without sync, and every other
        // tile is removed with sync.
        List<Long> stopIds = new ArrayList<>();
        if (topVideoView.isVisible()) {
            long id = topVideoView.getUserId();
            if (id > 0) {
                stopIds.add(id);
            }
        }

        if (bottomVideoView.isVisible()) {
            long id = bottomVideoView.getUserId();
            if (id > 0) {
                stopIds.add(id);
            }
        }

        for (long id : stopIds) {
            if (id == MainBusiness.getInstance().getconfMyUserId()) {
                stopPreviewMyVideo();
            } else {
                removeVideoView(id);
            }
        }
    }

    @Override
    public void showSyncVideos(List<Long> videoData) {
        SyncMediaData focusedMedia = SyncService.get().getCurrentSyncMedia();
        SyncService.get().hasDesktopSharing();
        boolean hasDoc = SyncService.get().hasDocumentSharing();
        boolean hasMedia = SyncService.get().hasMediaSharing();
        // Desktop, document and media each add 1. For example, a document plus media gives count 2
        // and clears videoData, while a desktop alone with [4, 9] trims the list to [4].
        int count = SyncService.get().hasDesktopSharing() ? 1 : 0;
        if (SyncService.get().hasDocumentSharing()) {
            count++;
            // The flag is set directly here, and the document view is started only if it is
            // hidden, without going through onDocShareStart.
            isDocShowing = true;
            if (!documentView.isVisible()) {
                documentView.show();
                documentView.startView();
            }
        } else {
            if (isDocShowing()) {
                onDocShareStopped();
            }
        }
        if (SyncService.get().hasMediaSharing()) {
            count++;
            videoPlayer.setVisibility(View.VISIBLE);
        } else {
            if (sharingVideo()) {
                videoPlayer.setVisibility(View.GONE);
            }
        }
        if (count == 2) {
            videoData.clear();
        } else if (count == 1) {
            if (videoData.size() == 2) {
                videoData.remove(1);
            }
        }
        long[] userids = getShowingVideoIds();
        LogUtil.i(TAG, new StringBuffer().append("--> showing:").append(userids[0]).append(", ")
                .append(userids[1]).append("; sync videos:").append(videoData.toString()).toString());
        // An empty list clears every tile.
        if (videoData.size() == 0) {
            stopAllVideoSync();
        }

        // With desktop and document in list layout, the focused one is max and the other is min
        // and raised. In the even layout both are normal.
        if (SyncService.get().hasDesktopSharing() && SyncService.get().hasDocumentSharing()) {
            if (SyncService.get().getCurrentLayout() == SyncService.LAYOUT_LIST) {
                if (focusedMedia != null && focusedMedia.isDesktop()) {
                    desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MAX);
                    documentView.showDocumentView(DocumentView.SHOWING_TYPE_MIN);
                    documentView.bringToFront();
                } else {
                    desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MIN);
                    documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
                    desktopView.bringToFront();
                }
            } else {
                desktopView.showDesktopView(DesktopView.SHOWING_TYPE_NORMAL);
                documentView.showDocumentView(DocumentView.SHOWING_TYPE_NORMAL, false);
            }
        } else if (SyncService.get().hasDocumentSharing() && SyncService.get().hasMediaSharing()) {
            documentView.show();
            videoPlayer.setVisibility(View.VISIBLE);
            if (SyncService.get().getCurrentLayout() == SyncService.LAYOUT_LIST) {
                if (focusedMedia != null && focusedMedia.isMedia()) {
                    videoPlayer.updateLayout(3, currentOrientation);
                    documentView.showDocumentView(DocumentView.SHOWING_TYPE_MIN);
                    documentView.bringToFront();
                } else {
                    videoPlayer.updateLayout(LAYOUT_LIST_PRESENTER, currentOrientation);
                    documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
                    videoPlayer.bringToFront();
                }
            } else {
                videoPlayer.updateLayout(LAYOUT_SPEAKER_PRESENTER, currentOrientation, false);
                documentView.showDocumentView(DocumentView.SHOWING_TYPE_NORMAL);
            }
        } else if ((!SyncService.get().hasDocumentSharing() || SyncService.get().hasWhiteboardSharing()) && isDocShowing()) {
            documentView.stopView(false);
        }

        // In list layout, a focused video missing from the list takes the last slot. For example,
        // [4, 9] with focus 11 becomes [4, 11].
        if (SyncService.get().getCurrentLayout() == SyncService.LAYOUT_LIST && focusedMedia != null) {
            if (focusedMedia.isVideo()) {
                if (!videoData.contains(focusedMedia.getUserid())) {
                    if (videoData.size() == 2) {
                        videoData.set(1, focusedMedia.getUserid());
                    } else if (videoData.size() == 1) {
                        videoData.set(0, focusedMedia.getUserid());
                    }
                }
            }
        }

        if (videoData.size() == 1) {
            long id = videoData.get(0);
            // When neither tile shows the single video, all tiles are cleared and it is shown
            // fresh. Otherwise the tile not holding it is removed without sync.
            if (!videoData.contains(userids[0]) && !videoData.contains(userids[1])) {
                stopAllVideoSync();
                showSyncVideoView(id);
            } else {
                if (topVideoView.isVisible() && topVideoView.getUserId() == id) {
                    removeVideoView(bottomVideoView.getUserId(), false);
                } else if (bottomVideoView.isVisible() && bottomVideoView.getUserId() == id) {
                    removeVideoView(topVideoView.getUserId(), false);
                }
            }
        } else {
            // With two tiles, the one not in the list becomes replaceView, so the loop below
            // reuses it. For example, shown {4, 9} with list [4, 11] gives replaceIndex 1 and
            // replaceView on 9's tile. showSyncVideoView(4) returns at once, and 11 replaces 9.
            if (videoCount == 2) {
                int notInSyncCount = 2;
                // index of the showing video that is not in the sync list
                int replaceIndex = -1;
                if (userids[0] > 0 && videoData.contains(userids[0])) {
                    notInSyncCount--;
                    replaceIndex = 1;
                }

                if (userids[1] > 0 && videoData.contains(userids[1])) {
                    notInSyncCount--;
                    replaceIndex = 0;
                }

                if (notInSyncCount == 1) {
                    if (topVideoView.getUserId() == userids[replaceIndex]) {
                        replaceView = topVideoView;
                    }
                    if (bottomVideoView.getUserId() == userids[replaceIndex]) {
                        replaceView = bottomVideoView;
                    }
                } else if (notInSyncCount == 2) {
                    stopAllVideoSync();
                }
            }

            // Ids already on a tile return early inside showVideoView.
            for (long id : videoData) {
                showSyncVideoView(id);
            }
        }


        int currentLayout = getCurrentLayout();
        int syncLayout = SyncService.get().getCurrentLayout();
        if ((syncLayout == SyncService.LAYOUT_EQUAL && currentLayout != syncLayout) || focusedMedia == null) {
            if (!MainBusiness.getInstance().isMyDesktopSharing()) {
                if (this.videoCount > 0) {
                    if (topVideoView.isVisible()) {
                        topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                    } else if (bottomVideoView.isVisible()) {
                        bottomVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                    }

                    if (isDesktopShowing) {
                        desktopView.showDesktopView(DesktopView.SHOWING_TYPE_NORMAL);
                    } else if (hasMedia) {
                        videoPlayer.updateLayout(LAYOUT_SPEAKER_PRESENTER, currentOrientation);
                    } else if (hasDoc && MainBusiness.getInstance().hasDocSharing()) {
                        documentView.showDocumentView(DocumentView.SHOWING_TYPE_NORMAL);
                    } else {
                        if (this.videoCount == 1) {
                            replaceView.showView(VideoView.SHOWING_TYPE_MAX);
                        } else if (this.videoCount == 2) {
                            topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                            bottomVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                        }
                    }
                } else {
                    if (count == 1) {
                        if (isDesktopShowing) {
                            desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MAX);
                        } else if (hasMedia) {
                            videoPlayer.updateLayout(3, currentOrientation);
                        } else if (hasDoc) {
                            documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
                        }
                    }
                }
            }
        } else if (syncLayout == SyncService.LAYOUT_LIST) {
            if (focusedMedia.isDesktop() && isDesktopShowing) {
                if (this.videoCount > 0) {
                    desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MAX);
                    topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                    videoPool.bringToFront();
                }
            } else if (focusedMedia.isMedia() && hasMedia) {
                if (this.videoCount > 0) {
                    videoPlayer.updateLayout(3, currentOrientation);
                    topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                    videoPool.bringToFront();
                }
            } else if (focusedMedia.isDocument()) {
                isDocShowing = true;

                if (this.videoCount > 0) {
                    documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
                    topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                    videoPool.bringToFront();
                }
            } else if (focusedMedia.isWhiteboard()) {
                if (this.videoCount == 1) {
                    topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                }
            } else if (focusedMedia.isVideo()) {
                if (isDesktopShowing) {
                    topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MIN);
                    desktopView.bringToFront();
                } else if (hasMedia) {
                    topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    videoPlayer.updateLayout(LAYOUT_LIST_PRESENTER, currentOrientation);
                    videoPlayer.gotoFront(mediaContainer);
                } else if (hasDoc) {
                    topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    documentView.showDocumentView(DocumentView.SHOWING_TYPE_MIN);
                    documentView.bringToFront();
                } else {
                    if (focusedMedia.getUserid() == topVideoView.getUserId()) {
                        if (!topVideoView.isShowingMax()) {
                            topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                            bottomVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                            bottomVideoView.bringToFrontOverlay();
                        }
                    } else if (focusedMedia.getUserid() == bottomVideoView.getUserId()) {
                        if (!bottomVideoView.isShowingMax()) {
                            topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                            bottomVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                            topVideoView.bringToFrontOverlay();
                        }
                    }
                }
            } else {
                if (this.videoCount == 2) {
                    topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                    bottomVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                }
            }
        }
        // The fragment gets the final state after all the steps above.
        notifyMediaPoolChanged();
    }

    @Override
    public void onMonitorStart() {
        if (SyncService.get().isSyncOn()) {
            return;
        }
        long[] ids = getShowingVideoIds();
        for (long id : ids) {
            CbTangUser user = getUserById(id);

            if (user != null && !user.isRoleMainSpeaker()) {
                if (id == MainBusiness.getInstance().getconfMyUserId()) {
                    continue;
                }

                removeVideoView(id);
            }
        }
    }

    @Override
    public int getCurrentCamera() {
        return currentCamera;
    }

    @Override
    public void setCurrentCamera(int camera) {
        this.currentCamera = camera;
    }

    @Override
    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            openVolume();
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
            if (hasMediaSharing()) {
                meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (isDocShowing()) {
                documentView.show();
                if (videoCount == 1 && topVideoView.isShowingMin()) {
                    videoPool.bringToFront();
                }
            } else {
                if (videoCount == 1) {
                    if (topVideoView.isVisible()) {
                        topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    } else {
                        bottomVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    }

                }
            }

            return;
        }

        List<ShareVideoModel> models = ShareVideoModel.getShareModelList(url);
        if (models.size() > 0) {
            ShareVideoModel model = models.get(0);
            videoPlayer.setVisibility(View.VISIBLE);
            if (!isDesktopShowing()) {
                videoPlayer.bringToFront();
            }
            notifyMediaPoolChanged();
            meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            videoPlayer.setUp(model.getId(), model.getUrl(), model.getSourceType());
            controller.setTitle(model.getName());
            videoPlayer.setController(controller);
            videoPlayer.setMediaContainer(mediaContainer);

            // The tiles are fitted around the player that was just shown.
            setLayoutByVideoCount();
        }
    }

    @Override
    public void initMediaPlayer() {
        LogUtil.i(TAG, "initMediaPlayer-->" + videoPlayer.isIdle());
        videoPlayer.initPause();
    }

    @Override
    public void playVideo(String start, int joinOrControl) {
        if (videoPlayer.emptyUrl()) {
            return;
        }

        updateVideoPlayer(start, joinOrControl);
    }

    @Override
    public void pauseVideo() {
        LogUtil.i(TAG, "pauseVideo()");
        if (sharingVideo()) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        }
    }

    @Override
    public void afterMeetingPlay(String start) {
        LogUtil.i(TAG, "afterMeetingPlay()");
        if (videoPlayer.emptyUrl()) {
            return;
        }
        if (TextUtils.isEmpty(start)) {
            return;
        }
        String[] split = start.split("\\|");
        // The fraction is cut off before conversion. For example, "x|3|42.9" gives "42", so time
        // is 42000.
        if (split[2].contains(".")) {
            split[2] = split[2].split("\\.")[0];
        }
        int time = (int) (Double.valueOf(split[2]) * 1000);//毫秒

        int playState = Integer.parseInt(split[1]);//播放状态

        switch (playState) {
            case 1:
                videoPlayer.start(time);
                break;
            case 3:
                if (videoPlayer.isIdle()) {
                    videoPlayer.start(time);
                }
                if (videoPlayer.isPaused()) {
                    return;
                }
//                保证暂停状态下，拖拽后还是保持在拖拽区域
                LogUtil.i(TAG, "seekToStart() afterMeetingPlay");
                videoPlayer.seekTo(time, false);
                videoPlayer.pause();
                break;
        }
    }

    @Override
    public boolean sharingVideo() {
        return videoPlayer.hasVideoSharing();
    }

    private void notifyMediaPoolChanged() {
        // There is a share when any tile, desktop, player or document is active. The previous and
        // new values both go to the fragment, then rotation is unlocked while something is shared
        // and locked to portrait otherwise.
        boolean shareing = true;
        if (this.videoCount <= 0 && !isDesktopShowing() && !sharingVideo() && !isDocShowing) {
            shareing = false;
        }
        meetingFragment.onMediaPoolContentChanged(hasMediaSharing, shareing);

        hasMediaSharing = shareing;
        if (shareing) {
            meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean hasMediaSharing() {
        return videoCount > 0 || isDesktopShowing() || sharingVideo() || isDocShowing;
    }

    @Override
    public boolean hasContentShareing() {
        return isDesktopShowing() || sharingVideo() || isDocShowing;
    }

    @Override
    public void reconnected(String start) {
        LogUtil.i(TAG, "reconnected:" + start);
        if (videoPlayer.emptyUrl()) {
            return;
        }

        // Mode 21 makes state 1 start an idle player or restart at the given time, instead of
        // running the drift check.
        updateVideoPlayer(start, 21);
    }

    @Override
    public void networkDisconnect() {
        LogUtil.i(TAG, "networkDisconnect()");
        videoPlayer.setVisibility(View.GONE);
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    @Override
    public void reconnectedMediaPlayer() {
        LogUtil.i(TAG, "reconnectedMediaPlayer");
        videoPlayer.setVisibility(View.VISIBLE);
        setLayoutByVideoCount();
    }

    /**
     * 关闭声音
     */
    @Override
    public void closeVolume() {
        LogUtil.i(TAG, "closeVolume()");
        videoPlayer.closeVolume();
    }

    /**
     * 打开视频声音
     */
    @Override
    public void openVolume() {
        LogUtil.i(TAG, "openVolume()");
        videoPlayer.openVolume();
    }

    private void hideVideoPlayer() {
        videoPlayer.setVisibility(View.GONE);
    }

    private void updateVideoPlayer(String start, int joinOrControl) {

        if (videoPlayer.emptyUrl()) {
            return;
        }

        if (TextUtils.isEmpty(start)) {
            return;
        }
        String[] split = start.split("\\|");
        // For example, "x|1|12.7" gives state 1 and time 12000.
        if (split[2].contains(".")) {
            split[2] = split[2].split("\\.")[0];
        }
        int time = (int) (Double.valueOf(split[2]) * 1000);//毫秒

        int playState = Integer.parseInt(split[1]);//播放状态

        LogUtil.i(TAG, "type:" + playState + "<-->time:" + time);
        switch (playState) {
            case 1:
                if (joinOrControl == 21) {
                    if (videoPlayer.isIdle()) {
                        videoPlayer.start();
                    } else {
                        videoPlayer.restart(time);
                    }
                } else {
                    // For example, with time 20000, position 14000 and buffered 3 (raised to 4),
                    // the tolerance is 4000. The lag of 6000 exceeds it, so the player restarts at
                    // 20000. Any position ahead of the time restarts at once.
                    long currentPosition = videoPlayer.getCurrentPosition();
                    LogUtil.i(TAG, "current：" + currentPosition + "--time：" + time);
                    int bufferedSeconds = videoPlayer.getBuffedTime();
                    if (bufferedSeconds <= 4) {
                        bufferedSeconds = 4;
                    }
                    //允许的误差为缓冲时长，限定在4到8秒之间
                    if ((time - currentPosition) > (bufferedSeconds >= 8 ? 8 : bufferedSeconds) * 1000 || (currentPosition - time) > 0) {
                        LogUtil.i(TAG, "adjust time :" + Math.abs(currentPosition - time));
                        videoPlayer.restart(time);
                    }
                }
                break;
            case 0:
                //最终状态是关闭视频
                videoPlayer.release();
                videoPlayer.setVisibility(View.GONE);
                if (isDocShowing()) {
                    documentView.show();
                    if (videoCount == 1 && topVideoView.isShowingMin()) {
                        videoPool.bringToFront();
                    }
                } else {
                    if (videoCount == 1) {
                        topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                    }
                }
                notifyMediaPoolChanged();
                break;
            case 2:
                // Seeking to 0 before restart replays from the beginning.
                videoPlayer.seekTo(0, false);
                videoPlayer.restart();
                break;
            // Unlike afterMeetingPlay, this seeks even when the player is already paused and only
            // then returns, so a paused player still shows the new position.
            case 3:
                if (videoPlayer.isIdle()) {
                    videoPlayer.start(time);
                }
//                保证暂停状态下，拖拽后还是保持在拖拽区域
                LogUtil.i(TAG, "seekToStart() PAUSE");
                videoPlayer.seekTo(time, false);
                if (videoPlayer.isPaused()) {
                    return;
                }
                videoPlayer.pause();
                break;
            case 4:
                LogUtil.i(TAG, "seekToStart() SEEK");
                videoPlayer.seekTo(time, true);
                break;
            default:
                LogUtil.i(TAG, "Error!! unknown instructions " + playState);
                break;
        }
    }

    private void setLayoutByVideoCount() {
        // Two tiles shrink to one minimised top tile beside the player. The first user who is the
        // main speaker, or whose UMS user id equals my meeting user id, is kept, otherwise the
        // former top user, and the player goes to layout 3. One tile follows the document's size,
        // or sits at normal size beside a speaker-layout player.
        if (videoCount == 2) {
            long[] stopIds = stopAllVideo();

            if (stopIds.length == 2) {

                boolean hasShowing = false;
                for (long id : stopIds) {
                    CbTangUser showingUser = getUserById(id);
                    if (showingUser != null && (showingUser.isRoleMainSpeaker() || showingUser.getUmsUserId() == MainBusiness.getInstance().getconfMyUserId())) {
                        hasShowing = true;
                        topVideoView.setUserId(id);
                        topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                        topVideoView.startView();

                        videoCount = 1;
                        replaceView = topVideoView;
                        break;
                    }
                }

                if (!hasShowing) {
                    topVideoView.setUserId(stopIds[0]);
                    topVideoView.showView(VideoView.SHOWING_TYPE_MIN);
                    topVideoView.startView();

                    videoCount = 1;
                    replaceView = topVideoView;
                }
            }
            videoPlayer.updateLayout(3, currentOrientation);
        } else if (videoCount == 1) {
            if (isDocShowing()) {
                // The document's showing type is passed as the player layout, so both use the same
                // size class.
                videoPlayer.updateLayout(documentView.getShowingType(), currentOrientation);
                if (topVideoView.isShowingMin()) {
                    videoPool.bringToFront();
                }
            } else {
                videoPlayer.updateLayout(LAYOUT_SPEAKER_PRESENTER, currentOrientation);
                topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
            }
        } else {
            videoPlayer.updateLayout(3, currentOrientation);
        }

        // A playing player is covered by nothing, so the document is hidden. A paused one sits
        // under the document.
        if (isDocShowing()) {
            if (videoPlayer.isPlaying()) {
                documentView.hide();
            } else if (videoPlayer.isPaused()) {
                documentView.bringToFront();
            }
        } else {
            if (videoCount == 1) {
                if (topVideoView.isShowingMin()) {
                    videoPool.bringToFront();
                }
            }
        }
    }

    @Override
    public boolean isDocShowing() {
        return isDocShowing;
    }

    @Override
    public void onDocShareStart(int type) {
        if (isDesktopShowing()) {
            LogUtil.i(TAG, "desktop is showing, return");
            return;
        }

        if (documentView.isVisible()) {
            documentView.onDocShareStart();
            return;
        }

        MainBusiness.getInstance().setDocView(documentView.getDocView());
        documentView.setDocName(MainBusiness.getInstance().getSharingDocName());
        isDocShowing = true;
        documentView.onDocShareStart();
        documentView.setOrientation(currentOrientation);

        if (SyncService.get().isSyncOn()) {
            return;
        }

        if (videoCount == 2) {
            long droppedId = -1;
            VideoView[] showingVideoView = new VideoView[]{topVideoView, bottomVideoView};
            // Drop priority: slot 0 holds replaceView's user, slot 1 the other ordinary user, slot
            // 2 me, slot 3 the main speaker, and the first positive slot is dropped. For example,
            // top holding me (3) and bottom holding speaker (20) gives {-1, -1, 3, 20}, so 3 is
            // dropped and 20 moves to the top tile.
            long[] dropOrder = new long[]{-1, -1, -1, -1};
            for (VideoView video : showingVideoView) {
                if (video.isRoleMainSpeaker()) {
                    dropOrder[3] = video.getUserId();
                } else if (video.isMySelf()) {
                    dropOrder[2] = video.getUserId();
                } else if (video == replaceView) {
                    dropOrder[0] = video.getUserId();
                } else {
                    dropOrder[1] = video.getUserId();
                }
            }

            for (long id : dropOrder) {
                if (id > 0) {
                    droppedId = id;
                    break;
                }
            }

            // The single remaining video ends on the top tile in both branches, which the code
            // that follows assumes for its single-tile checks.
            if (topVideoView.getUserId() == droppedId) {
                long nextId = bottomVideoView.getUserId();
                bottomVideoView.stopView();
                bottomVideoView.showView(VideoView.SHOWING_TYPE_INVISIBLE);//单屏时不显示surfaceview
                topVideoView.stopView();
                topVideoView.setUserId(nextId);
                topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
                topVideoView.startView();
            } else {
                bottomVideoView.stopView();
                bottomVideoView.showView(VideoView.SHOWING_TYPE_INVISIBLE);//单屏时不显示surfaceview
                topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
            }
            replaceView = topVideoView;
            videoCount = 1;
            documentView.showDocumentView(DocumentView.SHOWING_TYPE_NORMAL);
        } else if (videoCount == 1) {
            // A lone bottom video moves to the top tile. The count is set back to 1 and 0→1 is
            // reported, whatever removeVideoView changed.
            if (bottomVideoView.isVisible()) {
                long id = bottomVideoView.getUserId();
                removeVideoView(id, false);
                topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL, id);
                topVideoView.startView();
                replaceView = topVideoView;
                videoCount = 1;
                meetingFragment.onVideoCountChanged(0, videoCount);
            } else {
                topVideoView.showView(VideoView.SHOWING_TYPE_NORMAL);
            }

            documentView.showDocumentView(DocumentView.SHOWING_TYPE_NORMAL);
        } else {
            documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
        }

        // The player takes the document's size. A playing player covers the document and it is
        // hidden. A stopped one stays under the raised document.
        if (sharingVideo() && !SyncService.get().isSyncOn()) {
            videoPlayer.updateLayout(documentView.getShowingType(), currentOrientation);
            if (videoPlayer.isPlaying()) {
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.bringToFront();
                documentView.hide();
                if (videoCount == 1 && topVideoView.isShowingMin()) {
                    topVideoView.bringToFront();
                }
            } else {
                documentView.bringToFront();
            }
        }

        notifyMediaPoolChanged();
    }

    @Override
    public void onDocShareStopped() {
        isDocShowing = false;
        documentView.stopView();

        if (SyncService.get().isSyncOn()) {
            if (videoCount > 0) {
                topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
            } else {
                if (isDesktopShowing())
                    desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MAX);
                else if (sharingVideo())
                    videoPlayer.updateLayout(3, currentOrientation);
            }
            LogUtil.i(TAG, "onDocShareStopped sync return");
            return;
        }
        if (sharingVideo()) {
            if (!MainBusiness.getInstance().hasDocSharing()) {
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.bringToFront();
                if (topVideoView.isShowingMin()) {
                    videoPool.bringToFront();
                }
            }
        } else {
            if (videoCount == 1) {
                if (topVideoView.isVisible()) {
                    topVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                } else if (bottomVideoView.isVisible()) {
                    bottomVideoView.showView(VideoView.SHOWING_TYPE_MAX);
                }
            }
        }
        notifyMediaPoolChanged();
    }


    @Override
    public void beforeDocStartView() {
        documentView.startView();
    }

    @Override
    public void setCurrentDocPage(String page, int pos) {
        documentView.setCurrentDocPage(page, pos);
    }

    @Override
    public void onDocPageReady(DocPageInfo page) {
        documentView.updatePageReadyInfo(page);
    }

    @Override
    public void onDocNameChanged(String name) {
        documentView.setDocName(name);
    }

    @Override
    public void onDocFocusChanged(int focusIndex) {
        if (documentView.isVisible()) {
            documentView.onDocFocusChanged();
        }
    }

    public void resetHideBar() {
        meetingFragment.resetHideBar();
    }

    public void toggleBar() {
        meetingFragment.toggleBar();
    }

    @Override
    public void onConfLeft() {
        documentView.hide();
        documentView.stopView();
    }

    @Override
    public void onNetworkDisconnect() {
        if (isDocShowing()) {
            documentView.stopView();
        }
    }

    @Override
    public void onConfReconnected() {
        documentView.syncDocWithPresenter();
        documentView.startView();
    }

    @Override
    public void onSyncStart() {
        if (isDocShowing()) {
            documentView.onSyncStart();
        }
    }

    @Override
    public void onSyncStop() {
        if (MainBusiness.getInstance().hasDocSharing()) {
            if (!isDocShowing()) {
                onDocShareStart(0);
                MainBusiness.getInstance().startViewDoc();
            }
        }

        if (isDocShowing() && sharingVideo()) {
            LogUtil.i(TAG, "onSyncEnd, update video and doc show");
            if (videoCount == 0) {
                videoPlayer.updateLayout(3, currentOrientation);
                documentView.showDocumentView(DocumentView.SHOWING_TYPE_MAX);
            }
            if (videoPlayer.isPlaying()) {
                videoPlayer.bringToFront();
                documentView.hide();
            } else {
                videoPlayer.setVisibility(View.GONE);
                documentView.show();
                documentView.bringToFront();
            }

            if (videoCount > 0) {
                if (topVideoView.isShowingMin()) {
                    videoPool.bringToFront();
                }
            }
        }

        if (isDocShowing() && isDesktopShowing()) {
            desktopView.showDesktopView(DesktopView.SHOWING_TYPE_MAX);
            documentView.stopView(false);
        }
    }

    @Override
    public void synchronize() {
        documentView.syncDocWithPresenter();
    }

    @Override
    public void onDocSessionCreated() {
        MainBusiness.getInstance().setDocView(documentView.getDocView());
    }

    @Override
    public boolean hasSpaceToShowMyVideo() {
        return !(videoCount == 1 && hasContentShareing() && isShowingSpeakerVideo());
    }

    @Override
    public boolean isShowingSpeakerVideo() {

        long[] showingVideoIds = getShowingVideoIds();
        long speakerId = userListPresenter.getMainSpeakerUserId();

        return speakerId > 0 && (showingVideoIds[0] == speakerId || showingVideoIds[1] == speakerId);
    }
}
