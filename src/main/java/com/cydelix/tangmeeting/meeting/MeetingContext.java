/*
 * Holds per-process meeting state as a lazily created singleton reached through context(). Most
 * flags are in-memory fields that start from fixed defaults and are lost when release() drops the
 * instance. The loudspeaker handled flag and loudspeaker status instead go through SharedUtils
 * under string keys, so release() does not reset them. It also keeps the free-room secondary data
 * together with the time it was stored.
 */
package com.cydelix.tangmeeting.meeting;

import com.cydelix.http.biz.resp.SecondaryDataResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.util.SharedUtils;

public class MeetingContext {
    private static MeetingContext instance;
    private SecondaryDataResp secondaryData;//免费会议室的配置数据
    /**
     * Wall-clock millis set by setSecondaryData; it stays 0 until data is first stored.
     */
    private long secondaryDataTime;

    private boolean loudspeakerHandled  = false;
    private boolean chatDotHandled      = false;
    private boolean accountApplied      = true;
    private boolean showAllChatDot      = true;
    private boolean hasAllChatMessage   = false;
    private boolean showCompanyContactsUI = true;
    private boolean isPstnCalling       = false;
    private boolean needRecoveryLoudspeaker = false;

    private boolean isKicked                   = false;
    private boolean needPostFinishMeetingEvent = false;
    /**
     * -1 means no join time has been recorded yet.
     */
    private long    joinConfTime               = -1;     //进会议室的时间

    public static MeetingContext context() {
        if (instance == null) {
            synchronized (MeetingContext.class) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from replacing an instance another thread just made.
                if (instance == null) {
                    LogUtil.i("MeetingContext","init()");
                    instance = new MeetingContext();
                }
            }
        }
        return instance;
    }

    public void release() {
        // The next context() call builds a new instance with default flags and no secondary data,
        // while callers still holding the old instance keep using it.
        instance = null;
    }

    public boolean isLoudspeakerHandled() {
        // Reads the key that setLoudspeakerHandled writes, passing false as the default; the field
        // of the same name is not consulted.
        return (Boolean) SharedUtils.get("loudspeakerHandled", false);
    }

    public void setLoudspeakerHandled() {
        // This class offers no call that writes false for this key.
        SharedUtils.put("loudspeakerHandled", true);
    }

    public void setLoudspeakerStatus(boolean enable) {
        SharedUtils.put("loudspeakerStatus", enable);
    }

    public boolean getLoudspeakerStatus() {
        return (Boolean) SharedUtils.get("loudspeakerStatus", false);
    }

    public void setChatDotHandled(boolean chatDotHandled) {
        this.chatDotHandled = chatDotHandled;
    }

    public boolean isChatDotHandled() {
        return chatDotHandled;
    }

    public void setAccountApplied(boolean accountApplied) {
        this.accountApplied = accountApplied;
    }

    public boolean isAccountApplied() {
        return accountApplied;
    }

    public void setShowAllChatDot(boolean showAllChatDot) {
        this.showAllChatDot = showAllChatDot;
    }

    public boolean isShowAllChatDot() {
        return showAllChatDot;
    }

    public void setHasAllChatMessage(boolean hasAllChatMessage) {
        this.hasAllChatMessage = hasAllChatMessage;
    }

    public boolean hasAllChatMessage() {
        return hasAllChatMessage;
    }

    public void setShowCompanyContactsUI(boolean showCompanyContactsUI) {
        this.showCompanyContactsUI = showCompanyContactsUI;
    }

    public boolean isShowCompanyContactsUI() {
        return showCompanyContactsUI;
    }

    public void setPstnCalling(boolean pstnCalling) {
        isPstnCalling = pstnCalling;
    }

    public boolean isPstnCalling() {
        return isPstnCalling;
    }

    public boolean isNeedRecoveryLoudspeaker() {
        return needRecoveryLoudspeaker;
    }

    public void setNeedRecoveryLoudspeaker(boolean needRecoveryLoudspeaker) {
        this.needRecoveryLoudspeaker = needRecoveryLoudspeaker;
    }

    public void setKicked(boolean kicked) {
        isKicked = kicked;
    }

    public boolean isKicked() {
        return isKicked;
    }

    public void setSecondaryData(SecondaryDataResp data){
        // Storing data always stamps the current time, so getSecondaryDataTime tells how old the
        // data is; setSecondaryDataTime alone can move the stamp without new data.
        this.secondaryData = data;
        setSecondaryDataTime(System.currentTimeMillis());
    }

    public SecondaryDataResp getSecondaryData(){
        return secondaryData;
    }

    public void setSecondaryDataTime(long secondaryDataTime) {
        this.secondaryDataTime = secondaryDataTime;
    }

    public long getSecondaryDataTime() {
        return secondaryDataTime;
    }

    public void setNeedPostFinishMeetingEvent(boolean needPostFinishMeetingEvent) {
        this.needPostFinishMeetingEvent = needPostFinishMeetingEvent;
    }

    public boolean isNeedPostFinishMeetingEvent() {
        return needPostFinishMeetingEvent;
    }

    public void setJoinConfTime(long joinConfTime) {
        this.joinConfTime = joinConfTime;
    }

    public long getJoinConfTime() {
        return joinConfTime;
    }
}
