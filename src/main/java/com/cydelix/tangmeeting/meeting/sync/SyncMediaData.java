package com.cydelix.tangmeeting.meeting.sync;

import android.text.TextUtils;

/**
 * One item of a sync message: a media source of some type ("video", "desktop", "media", "doc" or
 * "document", "whiteboard"), the user it belongs to, and its instance id. Gson writes the fields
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

    public String getType() {
        return type;
    }

    public long getUserid() {
        return userid;
    }

    public long getId() {
        return id;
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
     * SyncService counts a shared document under "doc"; "document" is taken as the same type.
     */
    public boolean isDocument() {
        return TextUtils.equals("doc", type) || TextUtils.equals("document", type);
    }

    public boolean isWhiteboard() {
        return TextUtils.equals("whiteboard", type);
    }

    @Override
    public String toString() {
        return "SyncMediaData{type='" + type + "', userid=" + userid + ", id=" + id + "}";
    }
}
