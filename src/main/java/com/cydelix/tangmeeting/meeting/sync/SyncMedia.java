package com.cydelix.tangmeeting.meeting.sync;

import java.util.List;
import java.util.Map;

/**
 * A whole sync message as the main speaker sends it: the layout (1 equal, 2 list), the listed
 * media, the focused media and the sender ({id, role}). Gson writes it with the keys
 * SyncService.onSyncChanged reads: layout, list, current, sender.
 */
public class SyncMedia {
    private int layout;
    private List<SyncMediaData> list;
    private SyncMediaData current;
    private Map sender;

    public SyncMedia(int layout, List<SyncMediaData> list, SyncMediaData current, Map sender) {
        this.layout = layout;
        this.list = list;
        this.current = current;
        this.sender = sender;
    }
}
