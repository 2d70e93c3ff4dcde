package com.cydelix.tangmeeting.meeting.sync;

import android.text.TextUtils;

/**
 * One item of a sync message: a media source of some type ("video", "desktop", "media", "doc",
 * "whiteboard"), the user it belongs to, and its instance id. Gson writes the fields
 * under the keys onSyncChanged reads back: type, userid, id.
 */
public class SyncMediaData {
    private String type;
    private long userid;
    private long id;

    public SyncMediaData(String type, long userid, long id) {
        this.type = type;
        this.userid = userid;
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public boolean isVideo() {
        return TextUtils.equals("video", type);
    }

    public boolean isDesktop() {
        return TextUtils.equals("desktop", type);
    }

    public boolean isMedia() {
        return TextUtils.equals("media", type);
    }

    /**
     * A shared document, under the type "doc" SyncService counts it by.
     */
    public boolean isDocument() {
        return TextUtils.equals("doc", type);
    }

    public boolean isWhiteboard() {
        return TextUtils.equals("whiteboard", type);
    }

    @Override
    public String toString() {
        return "SyncMediaData{type='" + type + "', userid=" + userid + ", id=" + id + "}";
    }
}
