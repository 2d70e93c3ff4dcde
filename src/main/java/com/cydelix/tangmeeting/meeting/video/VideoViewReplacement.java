package com.cydelix.tangmeeting.meeting.video;

/**
 * A video slot without a view: it only holds the id of the user it shows (-1 = empty).
 */
public class VideoViewReplacement {

    private long userId = -1;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
