// Stands for the native conference engine's user record (com.tang.gnettangsdk). This is a plain stand-in:
// it holds what the engine knows about one participant. Only GNetTangService changes it.
package com.tang.gnettangsdk;

public class GNetTangUser {

    private final long userId;
    private long umsUserId;
    private String userName;
    private boolean mainSpeaker;
    private boolean phone;
    private long audioStatus;
    private final long videoInstanceId;

    GNetTangUser(long userId, long umsUserId, String userName, boolean mainSpeaker, boolean phone,
                 long audioStatus, long videoInstanceId) {
        this.userId = userId;
        this.umsUserId = umsUserId;
        this.userName = userName;
        this.mainSpeaker = mainSpeaker;
        this.phone = phone;
        this.audioStatus = audioStatus;
        this.videoInstanceId = videoInstanceId;
    }

    public synchronized long getUserId() {
        return userId;
    }

    public synchronized long getUmsUserId() {
        return umsUserId;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized boolean isMainSpeaker() {
        return mainSpeaker;
    }

    public synchronized boolean isPhone() {
        return phone;
    }

    public synchronized long getAudioStatus() {
        return audioStatus;
    }

    public synchronized long getVideoInstanceId() {
        return videoInstanceId;
    }

    synchronized void update(String userName, boolean mainSpeaker, boolean phone) {
        this.userName = userName;
        this.mainSpeaker = mainSpeaker;
        this.phone = phone;
    }

    synchronized void setUserName(String userName) {
        this.userName = userName;
    }

    synchronized void setAudioStatus(long audioStatus) {
        this.audioStatus = audioStatus;
    }

    @Override
    public String toString() {
        return "GNetTangUser{id=" + getUserId() + ", name=" + getUserName() + ", mainSpeaker=" + isMainSpeaker()
                + ", phone=" + isPhone() + ", audio=" + getAudioStatus() + "}";
    }
}
