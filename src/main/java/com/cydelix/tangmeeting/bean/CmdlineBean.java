/*
 * Mutable holder for the current meeting's join parameters, each set and read through plain
 * accessors with no checks.
 */
package com.cydelix.tangmeeting.bean;

/**
 * The join parameters of the current meeting.
 */
public class CmdlineBean {
    private String umsUserId;
    private String confId;
    /**
     * Defaults to false until setHidePCode is called, since boolean fields start false.
     */
    private boolean hidePCode;

    public String getUmsUserId() {
        return umsUserId;
    }

    public void setUmsUserId(String umsUserId) {
        this.umsUserId = umsUserId;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public boolean isHidePCode() {
        return hidePCode;
    }

    public void setHidePCode(boolean hidePCode) {
        this.hidePCode = hidePCode;
    }
}
