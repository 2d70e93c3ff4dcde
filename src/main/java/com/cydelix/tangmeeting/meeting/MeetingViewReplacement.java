/*
 * Implements every MeetingContract.View method with an empty body or a fixed return value. A
 * presenter can call any view method on it without effect. The three value-returning methods give
 * null or false, which callers must accept.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.tangmeeting.bean.CallErrorBean;
import com.cydelix.tangmeeting.components.DialogConfig;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;

public class MeetingViewReplacement implements MeetingContract.View {
    @Override
    public void setPresenter(MeetingContract.Presenter presenter) {

    }

    @Override
    public void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType change) {

    }

    @Override
    public void onUserRemoved(long userId) {

    }

    @Override
    public void onExtendMeeting(long timerSeconds) {

    }

    @Override
    public void initAudioMenu() {

    }

    @Override
    public void showQsAlertDialog(DialogConfig dialogConfig) {

    }

    @Override
    public void showAudioChoose(boolean needConfirm, String message) {

    }

    @Override
    public void closeAudioAnim() {

    }

    @Override
    public void onJoinConfFailed(int joinConfResult, String message) {

    }

    @Override
    public void previewVideoBeforeShare(String remark, boolean isSoundOff, boolean isVideoOff) {

    }

    @Override
    public void hidePstnChanging() {

    }

    @Override
    public void stopShareMyVideo() {

    }

    @Override
    public void startShareMyVideo(boolean isOpenVideo) {

    }

    @Override
    public void showPstnChanging(String callType) {

    }

    @Override
    public void hideSharePointer() {

    }

    @Override
    public void onMeetingStateChanged(int newState) {

    }

    @Override
    public void onDesktopShareStopped() {

    }

    @Override
    public void showUserList() {

    }

    @Override
    public void closeUserList(boolean animated) {

    }

    @Override
    public void showTimerAlert(String message) {

    }

    @Override
    public void showTimerAlert(String message, int timerOut) {

    }

    @Override
    public void changeToPstn() {

    }

    @Override
    public void checkCountDown() {

    }

    @Override
    public void reconnect() {
    }

    @Override
    public void exitMeetingWithCallError(CallErrorBean errorBean) {

    }

    @Override
    public void showNotification() {

    }

    @Override
    public void closePage() {

    }

    /**
     * Returns null, so a caller reading the calling number must handle a missing value.
     */
    @Override
    public String getCallingNumber() {
        return null;
    }

    @Override
    public void setVideoHandled() {

    }

    @Override
    public void onConfMuteStatusChanged(boolean isMuted) {

    }

    @Override
    public void showVideoTip(boolean isShow) {

    }

    @Override
    public void hideVideoTip() {

    }

    @Override
    public void minimize(Context context) {
    }

    @Override
    public boolean showAlert(String message) {
        // Always false, as no alert is shown.
        return false;
    }

    @Override
    public BottomMenuItem.STATE getHandupItemState() {
        // Returns null instead of a BottomMenuItem.STATE, so code that switches on or dereferences
        // the result needs a null check.
        return null;
    }

    @Override
    public void setHandupItemState(BottomMenuItem.STATE state) {

    }

    @Override
    public void showSelfMuteAlert() {

    }

    @Override
    public void updateLoudspeakerStatus(boolean enable) {

    }

    @Override
    public void showPermissionAlert(String deniedPermission) {

    }

    @Override
    public void showConfFullDialog() {

    }

    @Override
    public void changeScreenOrientation(int orientation) {

    }

    @Override
    public void showTip(int tipHeadId, String tipBodyStr) {

    }
}
