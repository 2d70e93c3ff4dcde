/*
 * Pairs the two sides of the meeting screen in a presenter/view split. The presenter takes user
 * actions and SDK events, covering audio mode (VoIP, PSTN, call-in), video sharing and viewing,
 * desktop sharing, the user list, reconnection, and leaving or ending the conference. The view
 * receives display commands such as alerts, menu states, countdown checks and page closing. The
 * view gets its presenter through IView's setPresenter, and MeetingViewReplacement implements the
 * view side with no effects.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.bean.CallErrorBean;
import com.cydelix.tangmeeting.components.DialogConfig;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;

import java.util.List;

public interface MeetingContract {
    /**
     * Meeting status travels as a plain int here, while meetingStatusCallback takes the SDK's
     * TangInterface.MeetingStatus.
     */
    interface Presenter extends IPresenter {
        int getMeetingStatus();

        void setMeetingStatus(int meetingStatus);

        /**
         * Takes an array of user ids, so a caller can pass several users in one call.
         */
        void setShowingVideo(long[] userIDs);

        void setNeedShowMeetingEndAlert(boolean needShow);

        void setHandled(boolean isHandleed);

        void setCallMode(int callMode);

        void setCallNumber(String callNumber);

        void setDegradedMySelf(boolean isDegraded);

        void startVoip();

        void startPstn();

        void multiCall(List<BeanCollection> list);

        void callin();

        void setChangingVoip();

        void exitMeeting();

        void endMeeting();

        void endConf();

        void leaveConf();

        void reconnect();

        void openUserList();

        void closeUserList();

        void onAudioAnimClosed();

        void onPhoneStateChanged(int state, String incomingNumber);

        void saveMediaContent();

        void startShareMyViedo();

        void stopShareMyVideo();

        void stopPreviewMyVideo();

        /**
         * Manual video add and remove work on single user ids, unlike setShowingVideo.
         */
        void addManualVideo(long userId);

        void removeManualVideo(long userId);

        void startViewVideo(long userId);

        void stopViewVideo(long userId);

        void setAudioTypeChanged(boolean isAudioTypeChanged, int audioType);

        void stopShareDesktop();

        void setShowHandupCancelAlert(boolean isShowHandupCanelAlert);

        void meetingStatusCallback(TangInterface.MeetingStatus meetingStatus);

        void onNetworkDisconnect();

        void onReconnecteFailed();

        void onUserNumberChanged(int userNumber);

        void onSyncVideoBtnClick(CbTangUser pUser);

        void setHardwareOffline(boolean isOffline);

    }


    /**
     * Views are typed to this Presenter through IView's generic parameter.
     */
    interface View extends IView<Presenter> {

        void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType change);

        void onUserRemoved(final long userId);

        void onExtendMeeting(long timerSeconds);

        void initAudioMenu();

        void showQsAlertDialog(DialogConfig dialogConfig);

        void showAudioChoose(boolean needConfirm, String message);

        void closeAudioAnim();

        void onJoinConfFailed(int joinConfResult, String message);

        void previewVideoBeforeShare(String remark, boolean isSoundOff, boolean isVideoOff);

        void hidePstnChanging();

        void stopShareMyVideo();

        void startShareMyVideo(boolean isOpenVideo);

        void showPstnChanging(String callType);

        void hideSharePointer();

        void onMeetingStateChanged(int newState);

        void onDesktopShareStopped();

        void showUserList();

        void closeUserList(boolean animated);

        void showTimerAlert(String message);

        /**
         * Overload of showTimerAlert that also takes an int timeout.
         */
        void showTimerAlert(String message, int timerOut);

        void changeToPstn();

        void checkCountDown();

        void reconnect();

        void exitMeetingWithCallError(CallErrorBean errorBean);

        void showNotification();

        void closePage();

        /**
         * Of the view methods, only getCallingNumber, showAlert and getHandupItemState return a
         * value the presenter can read back; the rest are commands.
         */
        String getCallingNumber();

        void setVideoHandled();

        void onConfMuteStatusChanged(boolean isMuted);

        void showVideoTip(boolean isShow);

        void hideVideoTip();

        void minimize(Context context);

        boolean showAlert(String message);

        /**
         * Paired with setHandupItemState so the presenter can both read and set the handup menu
         * item's state.
         */
        BottomMenuItem.STATE getHandupItemState();

        void setHandupItemState(BottomMenuItem.STATE state);

        void showSelfMuteAlert();

        void updateLoudspeakerStatus(boolean enable);

        void showPermissionAlert(String deniedPermission);

        void showConfFullDialog();

        void changeScreenOrientation(int orientation);

        void showTip(int tipHeadId, String tipBodyStr);
    }
}
