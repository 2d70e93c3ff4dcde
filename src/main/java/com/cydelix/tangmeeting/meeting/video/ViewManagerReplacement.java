/*
 * Manages two video slots, top and bottom, each holding the id of the user it shows, where an id
 * not above 0 means empty. videoCount tracks how many slots are filled, and replaceView marks the
 * slot a new video overwrites once both are full; showVideoView and removeVideoView keep it on the
 * occupied slot when only one is filled. When desktop sharing starts, the shown videos are cleared
 * and their ids saved in videoListWithDesktop by role for later restoring, and videos shown during
 * sharing are taken off that list. Speaker and self checks resolve users through the
 * UserListContract presenter, which must be set with setUserListPresenter before those calls.
 */
package com.cydelix.tangmeeting.meeting.video;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.DocPageInfo;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.meeting.list.UserListContract;

import java.util.Arrays;
import java.util.List;

public class ViewManagerReplacement implements IViewManager {

    /**
     * Number of filled slots, 0 to 2; set back to 0 whenever all videos are stopped.
     */
    private       int  videoCount;
    private       long videoListWithDesktop[]  = {-1,-1,-1,-1};  // 分享桌面时跳转去上次未显示的视频源; 当上下视频都存在时,为上、下方的视频id
    private boolean isDesktopShowing;
    /**
     * Only stored and returned here.
     */
    private int currentCamera = 1;
    private VideoViewReplacement topVideoView;
    private VideoViewReplacement bottomVideoView;
    /**
     * Always refers to topVideoView or bottomVideoView.
     */
    private VideoViewReplacement replaceView;
    private UserListContract.Presenter userListPresenter;

    /**
     * videoIds must hold at least two ids, top then bottom; videoCount is taken as given rather
     * than counted from them, and replaceView starts on top when the top id is positive.
     */
    public ViewManagerReplacement(int videoCount, long videoIds[], boolean isDeskShowing) {

        this.videoCount = videoCount;
        this.isDesktopShowing = isDeskShowing;
        topVideoView = new VideoViewReplacement();
        bottomVideoView = new VideoViewReplacement();
        topVideoView.setUserId(videoIds[0]);
        bottomVideoView.setUserId(videoIds[1]);
        replaceView = videoIds[0] > 0 ? topVideoView : bottomVideoView;
    }

    /**
     * Sharing start moves any shown videos into the restore list; sharing end forgets the restore
     * list without showing anything again.
     */
    @Override
    public void onDesktopShared(boolean isShowing, long desktopUserId) {
        isDesktopShowing = isShowing;
        if (isShowing) {
            if (videoCount > 0) {
                stopAllVideoWithoutSettingId(false);
            }

        } else {

            videoListWithDesktop = new long[]{-1,-1,-1,-1};
        }

    }

    @Override
    public long[] getVideoListWithDesktop() {
        return videoListWithDesktop;
    }

    /**
     * The array is kept as is and written into later; updateVideListWithDesktop reads four entries
     * from it, so it needs a length of at least 4.
     */
    @Override
    public void setVideoListWithDesktop(long[] ids) {
        videoListWithDesktop = ids;
    }

    /**
     * Clears both slots and returns their former ids as {top, bottom} with -1 for empty, after
     * saving them by role into videoListWithDesktop; entries it does not write keep their earlier
     * values.
     */
    @Override
    public long[] stopAllVideoWithoutSettingId(boolean notifyRemote) {
        long[] ids = new long[] {-1,-1};
        if (topVideoView.getUserId() > 0) {
            ids[0] = topVideoView.getUserId();
            topVideoView.setUserId(-1);
        }
        if (bottomVideoView.getUserId() > 0) {
            ids[1] = bottomVideoView.getUserId();
            bottomVideoView.setUserId(-1);
        }

        long mainSpeakerUserId = userListPresenter.getMainSpeakerUserId();
        long mainSpeakerBoxUserId = userListPresenter.getMainSpeakerBoxUserId();
        boolean hasView[] = {false,false};  // 视频源为主讲、本人
        for (long id : ids) {
            // Index 0 takes the main speaker or main speaker box user, index 1 this user; one id
            // can fill both.
            if (id > 0 && (id == mainSpeakerUserId || id == mainSpeakerBoxUserId)) {
                videoListWithDesktop[0] = id;
                hasView[0] = true;
            }
            if (id > 0 && id == userListPresenter.getMySelf().getUserId() ) {
                videoListWithDesktop[1] = id;
                hasView[1] = true;
            }
        }
        // Example with videoCount 2, top main speaker S and bottom another user O: ids is {S, O},
        // hasView is {true, false}, and index 2 gets O because ids[0] equals entry 0. When neither
        // role is found with two videos, the replaceView slot's id goes to index 2 and the other
        // to 3.
        if (!hasView[0] || !hasView[1]) { // 记录其余视频源的id
            if (hasView[0] && !hasView[1] || !hasView[0] && hasView[1]) {
                if (videoCount == 2) {
                    videoListWithDesktop[2] = ids[0] != videoListWithDesktop[0] && ids[0] != videoListWithDesktop[1] ? ids[0] : ids[1];
                }
            } else {
                if (videoCount == 1) {
                    videoListWithDesktop[2] = ids[0] > 0 ? ids[0] : ids[1];
                } else {
                    if (topVideoView == replaceView) {
                        videoListWithDesktop[2] = ids[0];
                        videoListWithDesktop[3] = ids[1];
                    } else {
                        videoListWithDesktop[2] = ids[1];
                        videoListWithDesktop[3] = ids[0];
                    }
                }
            }
        }
        // Every slot is now empty, so the next showVideoView starts again from the top slot.
        videoCount = 0;

        return ids;
    }

    /**
     * Same clearing as stopAllVideoWithoutSettingId, but videoListWithDesktop is left untouched.
     */
    @Override
    public long[] stopAllVideo() {
        long[] ids = new long[] {-1,-1};
        if (topVideoView.getUserId() > 0) {
            ids[0] = topVideoView.getUserId();
            topVideoView.setUserId(-1);
        }
        if (bottomVideoView.getUserId() > 0) {
            ids[1] = bottomVideoView.getUserId();
            bottomVideoView.setUserId(-1);
        }
        videoCount = 0;
        LogUtil.i("tangphone", "---> stop all video : " + Arrays.toString(ids));
        return ids;
    }

    @Override
    public void onSyncStop() {

    }

    @Override
    public long[] stopVideoSync() {
        return stopAllVideo();
    }

    @Override
    public void shareMyVideo(boolean onByMyself) {
        LogUtil.i("tangphone", "--> viewManager shareMyVideo");
        // This user's video goes through the same slot rules as any other user's.
        showVideoView(userListPresenter.getMySelf().getUserId());
    }

    @Override
    public void stopMyVideo() {
        LogUtil.i("tangphone", "--> viewManager stopMyVideo");
        removeVideoView(userListPresenter.getMySelf().getUserId());
    }

    @Override
    public void showVideo(long userId) {

    }

    /**
     * Ignores a user already shown. With two slots in use, a main speaker overwrites replaceView
     * and then replaceView flips to the other slot. A non-speaker first overwrites the slot that
     * is not this user when neither slot holds a main speaker, and never overwrites this user
     * beside a main speaker. userToShow must be resolvable when
     * videoCount is 1 or 2.
     */
    @Override
    public void showVideoView(long userId) {
        LogUtil.i("tangphone", "view manager, show video : " + userId);
        if (userId == topVideoView.getUserId() || userId == bottomVideoView.getUserId()) {
            LogUtil.i("tangphone", "view manager, video is showing, return : " + userId);
            return;
        }
        // During desktop sharing the role-based slot rules below are skipped.
        if (isDesktopShowing) {
            showVideoViewWithDesktopSharing(userId);
        } else {
            CbTangUser userToShow = getUserById(userId);
            if (videoCount == 0) {
                // The first video always goes to the top slot and becomes replaceView.
                videoCount++;
                topVideoView.setUserId(userId);
                replaceView = topVideoView;
            } else if (videoCount == 1) {
                videoCount++;
                VideoViewReplacement emptyView;
                // replaceView becomes the filled slot and the new user takes the empty one.
                if (topVideoView.getUserId() > 0) {
                    replaceView = topVideoView;
                    emptyView = bottomVideoView;
                } else {
                    replaceView = bottomVideoView;
                    emptyView = topVideoView;
                }
                // A new main speaker leaves replaceView on the earlier user, who is then
                // overwritten first.
                if (userToShow.isRoleMainSpeaker()) {
                    emptyView.setUserId(userId);
                } else {
                    CbTangUser replaceUser = getUserById(replaceView.getUserId());
                    // Example: top holds main speaker S and non-speaker O arrives, so O goes to
                    // bottom and replaceView moves there; the next non-speaker then replaces O and
                    // S stays.
                    if (replaceUser != null && replaceUser.isRoleMainSpeaker()) {
                        replaceView = emptyView;
                        emptyView.setUserId(userId);
                    } else {
                        emptyView.setUserId(userId);
                    }
                }

            } else if (videoCount == 2) {

                if (!userToShow.isRoleMainSpeaker()) {

                    boolean changeReplaceView = false;

                    if (!isRoleMainSpeaker(topVideoView.getUserId())
                            && !isRoleMainSpeaker(bottomVideoView.getUserId())) {

                        if (topVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {

                            // replaceView is not flipped afterwards, so every later overwrite
                            // keeps hitting the other user's slot.
                            replaceView = bottomVideoView;

                        } else if (bottomVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {

                            replaceView = topVideoView;

                        } else {

                            // Example with top A, bottom B, replaceView on top and neither a main
                            // speaker nor this user: C replaces A and replaceView flips to bottom,
                            // then D replaces B, so the two slots take turns.
                            changeReplaceView = true;

                        }
                    } else if (replaceView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                        return;
                    }
                    replaceView.setUserId(userId);
                    if (changeReplaceView) {
                        if (replaceView == topVideoView) {
                            replaceView = bottomVideoView;
                        } else {
                            replaceView = topVideoView;
                        }
                    }

                } else {

                    replaceView.setUserId(userId);
                    if (replaceView == topVideoView) {
                        replaceView = bottomVideoView;
                    } else {
                        replaceView = topVideoView;
                    }
                }
            }
        }
    }

    @Override
    public void beforeDocStartView() {

    }

    /**
     * From no video the user becomes the single top video; with one video the top slot is
     * overwritten without changing videoCount; with two the slots stay as they are. In each case
     * the user is dropped from the restore list.
     */
    private void showVideoViewWithDesktopSharing(long userId) {
        if (videoCount == 0) {
            videoCount++;
            topVideoView.setUserId(userId);
            replaceView = topVideoView;
        } else if (videoCount == 1) {
            topVideoView.setUserId(userId);
        }
        updateVideListWithDesktop(userId);

    }

    // 从待恢复列表中移除已显示的视频
    private void updateVideListWithDesktop(long userId) {
        // Only the first matching entry is cleared, scanning indexes 0 to 3.
        int index = -1;
        for (int i = 0; i < 4; i++) {
            if (videoListWithDesktop[i] == userId) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            videoListWithDesktop[index] = -1;
        }
    }

    @Override
    public void removeVideoView(long userId) {
        removeVideoView(userId, true);
    }

    /**
     * Does nothing for a user in neither slot. With one video only replaceView is checked, since
     * it then points at the occupied slot. With two, the removed slot empties and replaceView ends
     * on the survivor: with top A, bottom B and replaceView on top, removing A moves replaceView
     * to bottom, while removing B clears bottom and replaceView stays on A.
     */
    @Override
    public void removeVideoView(long userId, boolean sendSync) {
        LogUtil.i("tangphone", "view manager, remove video : " + userId);
        if (topVideoView.getUserId() != userId && bottomVideoView.getUserId() != userId) {
            return;
        } else if (videoCount == 0) {
            return;
        } else if (videoCount == 1) {
            if (replaceView.getUserId() == userId) {
                videoCount--;
                replaceView.setUserId(-1);
            }
        } else if (videoCount == 2) {
            videoCount--;
            if (replaceView.getUserId() == userId) {
                replaceView.setUserId(-1);
                if (replaceView == topVideoView) {
                    replaceView = bottomVideoView;
                } else {
                    replaceView = topVideoView;
                }
            } else {
                if (replaceView == topVideoView) {
                    bottomVideoView.setUserId(-1);
                } else {
                    topVideoView.setUserId(-1);
                }
            }
        }
    }

    @Override
    public boolean hasSpaceToShowMyVideo() {
        return false;
    }

    /**
     * Keeps only main speakers and this user: every other shown user who can be resolved is
     * removed, and ids that resolve to no user are left in place.
     */
    @Override
    public void onMonitorStart() {
        long videoIds[] = getShowingVideoIds();
        for (long id : videoIds) {
            CbTangUser user = getUserById(id);
            if (user != null) {
                if (!user.isRoleMainSpeaker() && id != MainBusiness.getInstance().getconfMyUserId()) {
                    removeVideoView(id);
                }
            }
        }
    }

    @Override
    public int getVideoCount() {
        return videoCount;
    }

    @Override
    public void setUserListPresenter(UserListContract.Presenter presenter) {
        userListPresenter = presenter;
    }

    @Override
    public void startViewDesktop() {

    }

    @Override
    public boolean hasContentShareing() {
        return false;
    }

    @Override
    public boolean isDesktopShowing() {
        return isDesktopShowing;
    }

    @Override
    public boolean isDocShowing() {
        return false;
    }

    @Override
    public boolean hasMediaSharing() {
        return false;
    }

    @Override
    public void showAnnotationView() {

    }

    @Override
    public void stopAnnotationView() {

    }

    @Override
    public boolean isShowingSpeakerVideo() {
        return false;
    }

    /**
     * Asks the presenter first and falls back to MainBusiness when it returns null; the result can
     * still be null.
     */
    public CbTangUser getUserById(long userId) {
        CbTangUser user = userListPresenter.getUserById(userId);
        if (user == null) {
            user = MainBusiness.getInstance().getUserByID(userId);
        }

        return user;
    }

    /**
     * Returns a new {top, bottom} array with -1 for an empty slot, without changing the slots.
     */
    @Override
    public long[] getShowingVideoIds() {
        long[] videoIds = {-1, -1};
        if (topVideoView.getUserId() > 0) {
            videoIds[0] = topVideoView.getUserId();
        }
        if (bottomVideoView.getUserId() > 0) {
            videoIds[1] = bottomVideoView.getUserId();
        }

        return videoIds;
    }

    @Override
    public void sendSyncMessage() {

    }

    @Override
    public void synchronize() {

    }

    @Override
    public void showSyncVideoView(long userId) {

    }

    @Override
    public void showSyncVideos(List<Long> dataList) {

    }

    @Override
    public int getCurrentCamera() {
        return currentCamera;
    }

    @Override
    public void setCurrentCamera(int currentCamera) {
        this.currentCamera = currentCamera;
    }

    @Override
    public void setCurrentDocPage(String docId, int currentPage) {

    }

    @Override
    public void onDocSessionCreated() {

    }

    @Override
    public void onDocNameChanged(String docName) {

    }

    @Override
    public void onDocPageReady(DocPageInfo docPageInfo) {

    }

    @Override
    public void onDocFocusChanged(int focusIndex) {

    }

    @Override
    public void onDocShareStart(int shareType) {

    }

    @Override
    public void onDocShareStopped() {

    }

    @Override
    public void onNetworkDisconnect() {

    }

    @Override
    public void onConfReconnected() {

    }

    @Override
    public void onConfLeft() {

    }

    @Override
    public void setMeetingStatus(int meetingStatus) {

    }

    /**
     * An id that resolves to no user counts as not a main speaker.
     */
    private boolean isRoleMainSpeaker(long userId) {
        CbTangUser user = getUserById(userId);
        if (user != null) {
            return user.isRoleMainSpeaker();
        }

        return false;
    }
}
