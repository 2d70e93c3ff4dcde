/*
 * Every query goes through engine(), which fetches the wrapper's service anew on each call, so the
 * only state held here is the view manager: set by the meeting screen, read by
 * SdkBroadcastPreProcess and cleared on leaveConf. joinConf leaves any current conference first
 * and starts SyncService only after a successful join. Identity checks go through isMe, which is
 * false outside a conference, so methods that compare user ids treat every user as someone else
 * then.
 */
package com.cydelix.client.tangsdkwapper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.cydelix.tangmeeting.meeting.video.IViewManager;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangService;
import com.tang.gnettangsdk.GNetTangUser;
import com.tang.gnettangsdk.TangGLSurfaceView;
import com.tang.gnettangsdk.WhiteboardBaseView;

/**
 * The app's wrapper over the conference engine. The engine holds the conference state (roster, sharing,
 * customized data); this class answers the app's questions about it: who I am, who is the main speaker,
 * whether the desktop sharer is me, and so on.
 */
public class MainBusiness {

    private static final String TAG = "MainBusiness";

    private static MainBusiness instance;

    /** The meeting screen's media pool, which SdkBroadcastPreProcess hands the engine's events to. */
    private IViewManager viewManager;

    private MainBusiness() {
    }

    /**
     * Synchronized so two threads calling at once cannot both create an instance; the constructor
     * is private, so this is the only way to get one.
     */
    public static synchronized MainBusiness getInstance() {
        if (instance == null) {
            instance = new MainBusiness();
        }
        return instance;
    }

    /**
     * Nothing is cached: each call asks GNetTangSDKWrapper for the service again.
     */
    private GNetTangService engine() {
        return GNetTangSDKWrapper.getGNetTangService();
    }

    public void init(Context context, String logPath) {
        engine().init(logPath);
        LogUtil.i(TAG, "init, engine version " + engine().getGNetTangVersion() + ", logPath=" + logPath);
    }

    // ---------------------------------------------------------------- conference

    public boolean joinConf(String confId, long userId, String userName) {
        // TextUtils.isEmpty also rejects null, and a user id of 0 or below is refused, so
        // joinConf("c1", 0, name) returns false with a warning before the engine is touched.
        if (TextUtils.isEmpty(confId) || userId <= 0) {
            LogUtil.w(TAG, "joinConf refused, confId=" + confId + ", userId=" + userId);
            return false;
        }
        // Leaving first also clears the view manager through leaveConf, so a new screen must
        // register again for the new conference.
        if (isInConf()) {
            leaveConf();
        }
        boolean joined = engine().joinConference(confId, userId, userName);
        LogUtil.i(TAG, "joinConf confId=" + confId + ", userId=" + userId + ", joined=" + joined);
        // SyncService is initialized only after the engine accepts the join; a failed join leaves
        // it untouched.
        if (joined) {
            SyncService.get().init();
        }
        return joined;
    }

    public void leaveConf() {
        // Outside a conference this returns early and the view manager is kept as it is.
        if (!isInConf()) {
            return;
        }
        LogUtil.i(TAG, "leaveConf");
        engine().leaveConference();
        // Cleared after leaving so SdkBroadcastPreProcess drops later engine events until a new
        // screen calls setViewManager.
        viewManager = null;
    }

    public IViewManager getViewManager() {
        return viewManager;
    }

    public void setViewManager(IViewManager viewManager) {
        this.viewManager = viewManager;
    }

    public boolean isInConf() {
        return engine().isInConference();
    }

    public long getconfMyUserId() {
        // 0 stands for no conference; joinConf only accepts positive ids.
        return isInConf() ? engine().getMyUserId() : 0L;
    }

    public CbTangUser getconfMyUser() {
        if (!isInConf()) {
            return null;
        }
        // Null outside a conference or when the engine has no record for my id.
        return getUserByID(engine().getMyUserId());
    }

    public CbTangUser getUserByID(long userId) {
        GNetTangUser record = engine().getUser(userId);
        // A fresh wrapper is built on each call; CbTangUser compares by user id, so two wrappers
        // of the same user are equal.
        return record == null ? null : new CbTangUser(record);
    }

    public CbTangUser getConfMainSpeaker() {
        // Returns the first record flagged as main speaker in the engine's list order, or null
        // when none is.
        for (GNetTangUser record : engine().getUsers()) {
            if (record.isMainSpeaker()) {
                return new CbTangUser(record);
            }
        }
        return null;
    }

    /** Mutes every participant except me. */
    public void muteAll() {
        if (!isInConf()) {
            LogUtil.w(TAG, "muteAll while not in a conference");
            return;
        }
        // My id is read once before the loop and every other user is muted one by one: with five
        // users including me, four setAudioStatus calls are made and the log says 4.
        long myId = engine().getMyUserId();
        int count = 0;
        for (GNetTangUser record : engine().getUsers()) {
            if (record.getUserId() != myId) {
                engine().setAudioStatus(record.getUserId(), GNetTangService.AUDIO_MUTED);
                count++;
            }
        }
        LogUtil.i(TAG, "muteAll, muted " + count + " users");
    }

    public String getCustomizedData(long key) {
        return engine().getCustomizedData(key);
    }

    public void setCustomizeData(long key, String value) {
        LogUtil.i(TAG, "setCustomizeData key=" + key + ", value=" + value);
        engine().setCustomizedData(key, value);
    }

    // ---------------------------------------------------------------- desktop sharing

    /** Whether someone other than me shares the desktop. */
    public boolean isDesktopSharing() {
        GNetTangService engine = engine();
        return engine.isDesktopSharing() && !isMe(engine.getDesktopSharerId());
    }

    /** Whether the desktop is shared and I am the sharer. */
    public boolean isMyDesktopSharing() {
        GNetTangService engine = engine();
        return engine.isDesktopSharing() && isMe(engine.getDesktopSharerId());
    }

    public long getDesktopSharerId() {
        return engine().getDesktopSharerId();
    }

    public long getSharerDesktopInstnceId() {
        return engine().getDesktopInstanceId();
    }

    public int getShareDesktopWidth() {
        return engine().getDesktopWidth();
    }

    public int getShareDesktopHeight() {
        return engine().getDesktopHeight();
    }

    public void startDesktopView(TangGLSurfaceView view) {
        LogUtil.i(TAG, "startDesktopView");
        engine().startDesktopView(view);
    }

    public void stopDesktopView() {
        LogUtil.i(TAG, "stopDesktopView");
        engine().stopDesktopView();
    }

    public void setAnnotationImageView(ImageView imageView) {
        engine().setAnnotationImageView(imageView);
    }

    // ---------------------------------------------------------------- video

    public long getVideoInstanceId(long userId) {
        return engine().getVideoInstanceId(userId);
    }

    public void startVideoView(long userId, TangGLSurfaceView surface) {
        LogUtil.i(TAG, "startVideoView userId=" + userId);
        engine().startVideoView(userId, surface);
    }

    public void stopVideoView(long userId) {
        LogUtil.i(TAG, "stopVideoView userId=" + userId);
        engine().stopVideoView(userId);
    }

    public void startVideoPreview(int camera, TangGLSurfaceView surface, int mode) {
        LogUtil.i(TAG, "startVideoPreview camera=" + camera + ", mode=" + mode);
        engine().startVideoPreview(camera, surface, mode);
    }

    public void stopVideoPreview(int camera) {
        LogUtil.i(TAG, "stopVideoPreview camera=" + camera);
        engine().stopVideoPreview(camera);
    }

    public void changeShareCamera(int oldCamera, int newCamera) {
        LogUtil.i(TAG, "changeShareCamera " + oldCamera + " -> " + newCamera);
        engine().changeShareCamera(oldCamera, newCamera);
    }

    public void stopVideoShare(long userId, int camera) {
        // Only my own video share can be stopped; another user's id, or any id while outside a
        // conference, is logged and ignored.
        if (!isMe(userId)) {
            LogUtil.w(TAG, "stopVideoShare for another user " + userId + " ignored");
            return;
        }
        LogUtil.i(TAG, "stopVideoShare camera=" + camera);
        engine().stopVideoShare(userId, camera);
    }

    // ---------------------------------------------------------------- document sharing

    public boolean hasDocSharing() {
        return engine().isDocSharing();
    }

    public String getSharingDocName() {
        return engine().getSharingDocName();
    }

    public void setDocView(WhiteboardBaseView docView) {
        engine().setDocView(docView);
    }

    public boolean startViewDoc() {
        boolean viewing = engine().startViewDoc();
        LogUtil.i(TAG, "startViewDoc, viewing=" + viewing);
        return viewing;
    }

    private boolean isMe(long userId) {
        // False outside a conference even when userId equals my last known id, because the
        // engine's id is compared only once isInConf holds.
        return isInConf() && userId == engine().getMyUserId();
    }
}
