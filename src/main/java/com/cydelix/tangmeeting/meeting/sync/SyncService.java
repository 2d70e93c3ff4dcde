/*
 * Keeps one shared record of the meeting's synchronized view state: whether sync and monitoring
 * are on, the layout, the currently synced media, the list of synced media and which kinds of
 * sharing are active. init seeds the two on flags from customized data, and the start and end
 * callbacks switch them afterwards. onSyncChanged parses an incoming sync JSON message into
 * layout, current media, media list and sharing flags, then reports the video users to show
 * through a SyncCallback. sendSyncMessage goes the other way and writes local state as Gson JSON
 * into customized data. release drops the singleton so the next get builds a fresh one.
 */
package com.cydelix.tangmeeting.meeting.sync;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService {

    /**
     * Layout codes as carried in the message's layout field; onSyncChanged maps every value except
     * LAYOUT_LIST to LAYOUT_EQUAL.
     */
    public static final int LAYOUT_EQUAL = 1;
    public static final int LAYOUT_LIST = 2;

    private static SyncService instance;
    private int currentLayout = LAYOUT_EQUAL;
    /**
     * Null when the last parsed message had no current entry, or a JSON null there.
     */
    private SyncMediaData currentSyncMedia;
    /**
     * Cleared and refilled in place by onSyncChanged, and getSyncMediaList returns this same list,
     * so a caller holding it sees later updates.
     */
    private List<SyncMediaData> syncMediaList;
    private List<Long>          videoWhiteList;
    /**
     * The four sharing flags are reset at the start of every onSyncChanged call and set again only
     * for media counted within that call's slot limit.
     */
    private boolean hasDesktopSharing = false;
    private boolean hasDocumentSharing = false;
    private boolean hasMediaSharing = false;
    private boolean hasWhiteboardSharing = false;

    private boolean isVideoForceOpen;
    private boolean isHostControl;
    private boolean isVideoMonitoring;

    private SyncService(){
        syncMediaList = new ArrayList<>();
        videoWhiteList = new ArrayList<>();
        isVideoForceOpen = false;
    }

    /**
     * Both start off; init and the start and end callbacks are their only writers.
     */
    private boolean isSyncOn = false;
    private boolean isMonitorOn = false;

    /**
     * Lazily creates the single instance; after release the next call builds a new one with every
     * field back at its default.
     */
    public static SyncService get() {
        if (instance == null) {
            synchronized (SyncService.class) {
                if (instance == null) {
                    instance = new SyncService();
                }
            }
        }
        return instance;
    }

    /**
     * Only ever turns flags on: "1" under customized data key 72L enables sync and "start" under
     * key 31L enables monitoring, while any other value leaves the flag as it was.
     */
    public void init() {
        if (TextUtils.equals("1", MainBusiness.getInstance().getCustomizedData(72L))) {
            isSyncOn = true;
        }
        if (TextUtils.equals("start", MainBusiness.getInstance().getCustomizedData(31L))) {
            isMonitorOn = true;
        }
    }

    public void setVideoForceOpen(boolean videoForceOpen) {
        isVideoForceOpen = videoForceOpen;
    }

    public boolean isVideoForceOpen() {
        return isVideoForceOpen;
    }

    public void onSyncStart() {
        isSyncOn = true;
    }

    public void onSyncEnd() {
        isSyncOn = false;
    }

    public void onMonitorStart() {
        isMonitorOn = true;
    }

    public void onMonitorEnd() {
        isMonitorOn = false;
    }

    /**
     * Answers through syncCallback with false and an empty list when the message is this user's
     * own while they are main speaker, false with any video ids gathered so far on a
     * JSONException, and otherwise true with the user ids of every video entry in list.
     */
    public void onSyncChanged(String custom, SyncCallback syncCallback) {
        String mediaType ;
        // Reset before anything is parsed, so even an ignored or failing message leaves all four
        // sharing flags false.
        hasDesktopSharing = false;
        hasDocumentSharing = false;
        hasMediaSharing = false;
        hasWhiteboardSharing = false;

        mediaCount = 0;
        List<Long> needShowVideo = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(custom);
            // 判断sender是否为本人
            if (jsonObject.has("sender") && !jsonObject.isNull("sender")) {
                JSONObject sender = jsonObject.getJSONObject("sender");
                long senderId = sender.getLong("id");
                if (MainBusiness.getInstance().getconfMyUser() != null) {
                    if (senderId == MainBusiness.getInstance().getconfMyUserId() &&
                            MainBusiness.getInstance().getconfMyUser().isRoleMainSpeaker()) {
                        // Returning here skips every update below, so the layout, current media
                        // and list keep their previous values.
                        syncCallback.callBack(false, needShowVideo);
                        return;
                    }
                }
            }
            if (jsonObject.has("layout")) {
                int layout = jsonObject.getInt("layout");
                // Example: a layout of 5 becomes LAYOUT_EQUAL.
                currentLayout = layout != LAYOUT_LIST ? LAYOUT_EQUAL : LAYOUT_LIST;
            }
            // isNull is true for both a missing key and a JSON null, so either one clears
            // currentSyncMedia; a missing id, type or userid falls back to 0, "" and -1.
            if (!jsonObject.isNull("current")) {
                JSONObject current = jsonObject.getJSONObject("current");
                int mediaId = current.has("id") ? current.getInt("id") : 0;
                mediaType = current.has("type") ? current.getString("type") : "";
                long userid = current.has("userid") ? current.getLong("userid") : -1;
                currentSyncMedia = new SyncMediaData(mediaType, userid, mediaId);
            } else {
                currentSyncMedia = null;
            }
            // When the current media is a video only one listed medium is counted into the sharing
            // flags, otherwise two.
            int mediaLimit = (currentSyncMedia != null && currentSyncMedia.isVideo()) ? 1 : 2;
            // Without a list key, or with a JSON null there, the previous syncMediaList is kept
            // unchanged.
            if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                syncMediaList.clear();
                JSONArray syncMediaArray = jsonObject.getJSONArray("list");
                int length = syncMediaArray.length();
                int firstVideoIndex = -1;
                for (int i = 0; i < length; i++) {
                    JSONObject mediaData = (JSONObject) syncMediaArray.get(i);
                    // id and type are required here; a missing one throws JSONException after the
                    // list was already cleared, so it stays partly filled.
                    int mediaId = mediaData.getInt("id");
                    mediaType = mediaData.getString("type");
                    // Example with mediaLimit 2 and types video, doc, desktop: video makes
                    // mediaCount 1, doc sets hasDocumentSharing and makes it 2, and desktop is
                    // skipped, so hasDesktopSharing stays false.
                    if (mediaCount < mediaLimit) {
                        updateFlags(mediaType);
                    }
                    long userId = mediaData.has("userid") ? mediaData.getLong("userid") : -1;
                    if (TextUtils.equals("video", mediaType)) {
                        if (firstVideoIndex < 0) {
                            firstVideoIndex = i;
                        }
                        // Video users are gathered whatever mediaLimit is, with -1 for an entry
                        // that lacks userid.
                        needShowVideo.add(userId);
                    }
                    syncMediaList.add(new SyncMediaData(mediaType, userId, mediaId));
                }
            }
            syncCallback.callBack(true, needShowVideo);

        } catch (JSONException e) {
            LogUtil.i("SyncService", "--> onSyncChanged() error:" + e.getCause() + "-->" + e.getMessage());
            syncCallback.callBack(false, needShowVideo);
        }
    }

    /**
     * Shared by onSyncChanged and updateFlags during one parse and reset to 0 at the start of each
     * call.
     */
    int mediaCount = 0;


    /**
     * Sets the flag for mediaType and counts it toward the limit; desktop and doc flags come from
     * MainBusiness's current sharing state, not only from the message, whiteboard never counts
     * toward the limit, and unknown types change nothing.
     */
    private void updateFlags(String mediaType) {
        if (TextUtils.equals("desktop",mediaType)) {
            hasDesktopSharing = MainBusiness.getInstance().isDesktopSharing() || MainBusiness.getInstance().isMyDesktopSharing();
            mediaCount++;
        } else if (TextUtils.equals("doc", mediaType)) {
            hasDocumentSharing = MainBusiness.getInstance().hasDocSharing();
            mediaCount++;
        } else if (TextUtils.equals("media", mediaType)) {
            hasMediaSharing = true;
            mediaCount++;
        } else if (TextUtils.equals("whiteboard", mediaType)) {
            hasWhiteboardSharing = true;
        } else if (TextUtils.equals("video", mediaType)) {
            mediaCount++;
        }
    }

    /**
     * Reads customized data key 73L as a JSON array of objects with a userid field and returns
     * true on the first match. An empty or null entry gives false, and a parse failure or an
     * element without userid is logged and ends the scan with false, even if a later element would
     * match.
     */
    public boolean isInWhiteList(long userId) {
        String videoList = MainBusiness.getInstance().getCustomizedData(73L);
        if (TextUtils.isEmpty(videoList)) {
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray(videoList);
            int size = jsonArray.length();
            JSONObject jsonObject;
            for (int i = 0; i < size; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                if (userId == jsonObject.getLong("userid")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            LogUtil.i("SyncService", "--> parse white list failed. e:" + e.getCause());
        }
        return false;
    }

    public boolean isVideoSynchronizing(long id) {
        return false;
    }

    /**
     * Uses the passed layout, not the stored currentLayout; the sender map holds this user's id
     * with role "speaker", is serialized with the list and current media through SyncMedia and
     * Gson, and is written to customized data key 71L without changing this service's fields.
     */
    public void sendSyncMessage(List<SyncMediaData> mediaList, int currentLayout,
                                SyncMediaData currentSharing) {
        Map sender = new HashMap();
        sender.put("id", MainBusiness.getInstance().getconfMyUserId());
        sender.put("role", "speaker");
        SyncMedia syncMedia = new SyncMedia(currentLayout, mediaList, currentSharing, sender);
        String json = new Gson().toJson(syncMedia);
        MainBusiness.getInstance().setCustomizeData(71L, json);
    }

    public boolean isSyncOn() {
        return isSyncOn;
    }

    public boolean isMonitorOn() {
        return isMonitorOn;
    }

    public int getCurrentLayout() {
        return currentLayout;
    }

    public SyncMediaData getCurrentSyncMedia() {
        return currentSyncMedia;
    }

    public List<SyncMediaData> getSyncMediaList() {
        return syncMediaList;
    }

    public List<Long> getVideoWhiteList() {
        return videoWhiteList;
    }

    public boolean hasDesktopSharing() {
        return hasDesktopSharing;
    }

    public boolean hasDocumentSharing() {
        return hasDocumentSharing;
    }

    public boolean hasMediaSharing() {
        return hasMediaSharing;
    }

    public boolean hasWhiteboardSharing() {
        return hasWhiteboardSharing;
    }

    /**
     * Only clears the static reference; callers still holding this object keep its state.
     */
    public void release() {
        instance = null;
    }

    public void setHostControl(boolean hostControl) {
        isHostControl = hostControl;
    }

    public boolean isHostControl() {
        return isHostControl;
    }

    public void setVideoMonitoring(boolean videoMonitoring) {
        isVideoMonitoring = videoMonitoring;
    }

    public boolean isVideoMonitoring() {
        return isVideoMonitoring;
    }
}
