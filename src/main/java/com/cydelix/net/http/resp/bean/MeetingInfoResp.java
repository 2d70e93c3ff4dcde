/*
 * Plain data holder for one meeting's details, filled by Gson through its field names. Since no
 * field carries a @SerializedName, renaming a private field changes which JSON key fills it. A key
 * absent from the response leaves its field at null or 0, and each getter returns that value
 * unchanged.
 */
package com.cydelix.net.http.resp.bean;

/**
 * Meeting information returned by the server and read by Gson. The start and end times are Unix
 * timestamps in seconds; 0 means unknown.
 */
public class MeetingInfoResp {
    private String confHostName;

    private String conferenceTitle;

    /**
     * Seconds, not milliseconds: multiply by 1000 before handing it to java.util APIs, so 60
     * becomes 60000 ms.
     */
    private long meetingStartTimeUnix;

    /**
     * Read together with the start time; a 0 on either side means the span cannot be computed.
     */
    private long meetingEndTimeUnix;

    private String conferenceJoinUrl;

    private String pcode2;

    public String getConfHostName() {
        return confHostName;
    }

    public void setConfHostName(String confHostName) {
        this.confHostName = confHostName;
    }

    public String getConferenceTitle() {
        return conferenceTitle;
    }

    public void setConferenceTitle(String conferenceTitle) {
        this.conferenceTitle = conferenceTitle;
    }

    public long getMeetingStartTimeUnix() {
        return meetingStartTimeUnix;
    }

    public void setMeetingStartTimeUnix(long meetingStartTimeUnix) {
        this.meetingStartTimeUnix = meetingStartTimeUnix;
    }

    public long getMeetingEndTimeUnix() {
        return meetingEndTimeUnix;
    }

    public void setMeetingEndTimeUnix(long meetingEndTimeUnix) {
        this.meetingEndTimeUnix = meetingEndTimeUnix;
    }

    public String getConferenceJoinUrl() {
        return conferenceJoinUrl;
    }

    public void setConferenceJoinUrl(String conferenceJoinUrl) {
        this.conferenceJoinUrl = conferenceJoinUrl;
    }

    public String getPcode2() {
        return pcode2;
    }

    public void setPcode2(String pcode2) {
        this.pcode2 = pcode2;
    }
}
