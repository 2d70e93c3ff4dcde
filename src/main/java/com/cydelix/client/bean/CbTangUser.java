package com.cydelix.client.bean;

import com.tang.gnettangsdk.GNetTangUser;

/**
 * A conference participant as the app sees it, read live from the engine's user record, so audio status
 * and role changes show without refetching.
 */
public class CbTangUser {

    /** Kinds of property change a user can report. */
    public enum PropertyChangeType {
    }

    private final GNetTangUser record;

    public CbTangUser(GNetTangUser record) {
        if (record == null) {
            throw new IllegalArgumentException("record is null");
        }
        this.record = record;
    }

    public long getUserId() {
        return record.getUserId();
    }

    public long getUmsUserId() {
        return record.getUmsUserId();
    }

    public String getUserName() {
        return record.getUserName();
    }

    public boolean isRoleMainSpeaker() {
        return record.isMainSpeaker();
    }

    public boolean isPhone() {
        return record.isPhone();
    }

    /** 0 means the microphone is muted (off). */
    public long getAudioStatus() {
        return record.getAudioStatus();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CbTangUser)) {
            return false;
        }
        return getUserId() == ((CbTangUser) o).getUserId();
    }

    @Override
    public int hashCode() {
        long id = getUserId();
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "CbTangUser{userId=" + getUserId() + ", name=" + getUserName() + ", mainSpeaker="
                + isRoleMainSpeaker() + ", phone=" + isPhone() + ", audioStatus=" + getAudioStatus() + "}";
    }
}
