package com.cydelix.tangmeeting.meeting.sync;

import java.util.List;

/**
 * Result of SyncService.onSyncChanged: whether the message is to be applied, and the user ids of
 * its "video" items in list order.
 */
public interface SyncCallback {
    void callBack(boolean needSync, List<Long> videoUserIds);
}
