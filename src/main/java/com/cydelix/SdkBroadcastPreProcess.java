/*
 * Engine callbacks do no work themselves: each one only packs its arguments into a Message (a
 * boxed Long, a DocPageInfo, a string or int arguments) and posts it through the shared handler.
 * handleMessage then runs on the main looper, looks up the current view manager from MainBusiness
 * and dispatches by message code. Customized-data messages go on to onCustomizedData, which also
 * drives SyncService and the optional video player. start must run before any callback, since it
 * creates the handler that every callback posts to; stop only detaches the listener.
 */
package com.cydelix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cydelix.client.tangsdkwapper.DocPageInfo;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.meeting.sharevideo.player.IPlayerViewManager;
import com.cydelix.tangmeeting.meeting.sync.SyncCallback;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.cydelix.tangmeeting.meeting.video.IViewManager;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangService;

import java.util.List;

/**
 * Pre-processes SDK messages for the app while started: each engine event is handed, on the main
 * thread, to the media pool the meeting screen gave MainBusiness. With no screen it is dropped.
 */
public class SdkBroadcastPreProcess implements GNetTangService.Listener, Handler.Callback {
    private static final String TAG = "SdkBroadcastPreProcess";

    // customized data keys: the shared video list, its play state, monitor, the sync message, sync on
    private static final int KEY_SHARE_VIDEO = 10;
    /**
     * Also read back from the engine on reconnection, so a reconnected player resumes the last
     * play state.
     */
    private static final int KEY_PLAY_STATE = 11;
    private static final int KEY_MONITOR = 31;
    private static final int KEY_SYNC_MESSAGE = 71;
    private static final int KEY_SYNC = 72;

    /**
     * Message.what codes posted by the callbacks; they need only differ from each other, and they
     * share no meaning with the customized-data keys above even where the numbers coincide,
     * because keys travel in arg1.
     */
    private static final int MSG_VIDEO_OPENED = 1;
    private static final int MSG_VIDEO_CLOSED = 2;
    private static final int MSG_DESKTOP_STARTED = 3;
    private static final int MSG_DESKTOP_STOPPED = 4;
    private static final int MSG_DOC_STARTED = 5;
    private static final int MSG_DOC_PAGE_READY = 6;
    private static final int MSG_DOC_STOPPED = 7;
    private static final int MSG_CUSTOMIZED_DATA = 8;
    private static final int MSG_NETWORK_LOST = 9;
    private static final int MSG_RECONNECTED = 10;
    private static final int MSG_DESKTOP_FRAME = 11;
    private static final int MSG_ANNOTATION_STARTED = 12;
    private static final int MSG_ANNOTATION_STOPPED = 13;
    private static final int MSG_DOC_PAGE = 14;
    private static final int MSG_DOC_FOCUS = 15;

    /**
     * Guards start and stop, which are both synchronized, so a second start or stop in a row
     * returns at once.
     */
    private boolean started = false;
    /**
     * Created on the first start and kept after stop, so messages already queued when stop runs
     * are still delivered to handleMessage.
     */
    private Handler handler;

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // The handler must exist before the listener is set, because a callback can arrive as soon
        // as setListener returns and every callback posts through it.
        handler = new Handler(Looper.getMainLooper(), this);
        GNetTangSDKWrapper.getGNetTangService().setListener(this);
        LogUtil.i(TAG, "start");
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        GNetTangSDKWrapper.getGNetTangService().setListener(null);
        LogUtil.i(TAG, "stop");
    }

    /**
     * Puts obj into the message unchanged, so a long argument arrives boxed: onVideoOpened(42)
     * posts Long 42, which handleMessage casts back with (Long) and passes to showVideoView(42).
     */
    private void send(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public void onVideoOpened(long userId) {
        send(MSG_VIDEO_OPENED, userId);
    }

    @Override
    public void onVideoClosed(long userId) {
        send(MSG_VIDEO_CLOSED, userId);
    }

    @Override
    public void onDesktopShareStarted(long sharerId) {
        send(MSG_DESKTOP_STARTED, sharerId);
    }

    @Override
    public void onDesktopShareStopped(long sharerId) {
        send(MSG_DESKTOP_STOPPED, sharerId);
    }

    @Override
    public void onDesktopFrameDrawn() {
        send(MSG_DESKTOP_FRAME, null);
    }

    @Override
    public void onAnnotationStarted() {
        send(MSG_ANNOTATION_STARTED, null);
    }

    @Override
    public void onAnnotationStopped() {
        send(MSG_ANNOTATION_STOPPED, null);
    }

    @Override
    public void onDocShareStarted(String name) {
        send(MSG_DOC_STARTED, name);
    }

    @Override
    public void onDocPageReady(long docId, int pageId, int width, int height) {
        send(MSG_DOC_PAGE_READY, new DocPageInfo(docId, pageId, width, height));
    }

    @Override
    public void onDocPageChanged(String page, int pos) {
        // The page text travels in obj and the position in arg1; arg2 is unused.
        handler.obtainMessage(MSG_DOC_PAGE, pos, 0, page).sendToTarget();
    }

    @Override
    public void onDocFocusChanged(int index) {
        handler.obtainMessage(MSG_DOC_FOCUS, index, 0).sendToTarget();
    }

    @Override
    public void onDocShareStopped() {
        send(MSG_DOC_STOPPED, null);
    }

    @Override
    public void onCustomizedDataChanged(long key, String value) {
        // The keys handled here are small, so the message's int argument carries them.
        handler.obtainMessage(MSG_CUSTOMIZED_DATA, (int) key, 0, value).sendToTarget();
    }

    @Override
    public void onNetworkLost() {
        send(MSG_NETWORK_LOST, null);
    }

    @Override
    public void onConfReconnected() {
        send(MSG_RECONNECTED, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Looked up when the message is handled, not when it was posted, so an event queued before
        // the screen registered reaches whichever screen is set by then.
        final IViewManager viewManager = MainBusiness.getInstance().getViewManager();
        if (viewManager == null) {
            LogUtil.i(TAG, "no meeting screen, message " + msg.what + " dropped");
            // Returning true marks the message as consumed, so the Handler's own handleMessage is
            // never called; the same holds after the switch.
            return true;
        }
        // Player steps run only when the view manager also implements IPlayerViewManager;
        // otherwise player is null and those steps are skipped.
        IPlayerViewManager player = viewManager instanceof IPlayerViewManager ? (IPlayerViewManager) viewManager : null;
        switch (msg.what) {
            case MSG_VIDEO_OPENED:
                viewManager.showVideoView((Long) msg.obj);
                break;
            case MSG_VIDEO_CLOSED:
                viewManager.removeVideoView((Long) msg.obj);
                break;
            case MSG_DESKTOP_STARTED:
                viewManager.onDesktopShared(true, (Long) msg.obj);
                break;
            case MSG_DESKTOP_STOPPED:
                viewManager.onDesktopShared(false, (Long) msg.obj);
                break;
            case MSG_DESKTOP_FRAME:
                viewManager.startViewDesktop();
                break;
            case MSG_ANNOTATION_STARTED:
                viewManager.showAnnotationView();
                break;
            case MSG_ANNOTATION_STOPPED:
                viewManager.stopAnnotationView();
                break;
            case MSG_DOC_STARTED:
                viewManager.onDocShareStart(0);
                break;
            case MSG_DOC_PAGE_READY:
                viewManager.onDocPageReady((DocPageInfo) msg.obj);
                break;
            case MSG_DOC_PAGE:
                viewManager.setCurrentDocPage((String) msg.obj, msg.arg1);
                break;
            case MSG_DOC_FOCUS:
                viewManager.onDocFocusChanged(msg.arg1);
                break;
            case MSG_DOC_STOPPED:
                viewManager.onDocShareStopped();
                break;
            case MSG_CUSTOMIZED_DATA:
                onCustomizedData(viewManager, player, msg.arg1, (String) msg.obj);
                break;
            case MSG_NETWORK_LOST:
                viewManager.onNetworkDisconnect();
                if (player != null) {
                    player.networkDisconnect();
                }
                break;
            case MSG_RECONNECTED:
                viewManager.onConfReconnected();
                if (player != null) {
                    player.reconnectedMediaPlayer();
                    // The last play state is read back from the engine's customized data and
                    // replayed; TextUtils.isEmpty treats null like an empty string, so with no
                    // stored state nothing is replayed.
                    String playState = MainBusiness.getInstance().getCustomizedData(KEY_PLAY_STATE);
                    if (!TextUtils.isEmpty(playState)) {
                        player.reconnected(playState);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Dispatches one customized-data key, and keys not listed here are ignored; viewManager is
     * final because the sync callback below captures it.
     */
    private void onCustomizedData(final IViewManager viewManager, IPlayerViewManager player, int key, String value) {
        switch (key) {
            case KEY_SYNC:
                // Only the exact value "1" starts syncing; any other value, including null, ends
                // it.
                if (TextUtils.equals("1", value)) {
                    SyncService.get().onSyncStart();
                    viewManager.onSyncStart();
                } else {
                    SyncService.get().onSyncEnd();
                    viewManager.onSyncStop();
                }
                break;
            case KEY_MONITOR:
                // Only "start" starts monitoring; any other value ends it in SyncService alone,
                // with no call to the view manager.
                if (TextUtils.equals("start", value)) {
                    SyncService.get().onMonitorStart();
                    viewManager.onMonitorStart();
                } else {
                    SyncService.get().onMonitorEnd();
                }
                break;
            case KEY_SYNC_MESSAGE:
                SyncService.get().onSyncChanged(value, new SyncCallback() {
                    @Override
                    public void callBack(boolean needSync, List<Long> videoUserIds) {
                        // Videos are shown only when SyncService reports that syncing is needed,
                        // using the view manager of the message being handled.
                        if (needSync) {
                            viewManager.showSyncVideos(videoUserIds);
                        }
                    }
                });
                break;
            case KEY_SHARE_VIDEO:
                // Both player keys are skipped when the screen has no player.
                if (player != null) {
                    player.setUrl(value);
                }
                break;
            case KEY_PLAY_STATE:
                if (player != null) {
                    player.playVideo(value, 0);
                }
                break;
        }
    }
}
