// Stands for the native conference engine's service (com.tang.gnettangsdk, a vendor SDK that is not rebuilt
// here). This is a plain stand-in: it holds the conference state the app's wrapper (MainBusiness) reads and
// writes. Its only other input is "a run playing the other participants": addUser, removeUser,
// setAudioStatus, openVideo/closeVideo, shareDesktop/drawDesktopFrame/stopShareDesktop, startAnnotation/
// stopAnnotation, shareDoc/turnDocPage/readyDocPage/stopShareDoc, playCustomizedData, loseNetwork/reconnect, used by tests and the app's start. Those play methods, and
// only those, tell the registered Listener, as the engine's callbacks would; the app's own calls do not.
// Rendering is not emulated; surfaces and views are only recorded where something reads them back.
package com.tang.gnettangsdk;

import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GNetTangService {

    private static final String TAG = "GNetTangService";
    private static final String VERSION = "3.0.0-standin";

    /** Audio status of a muted (or closed) microphone. */
    public static final long AUDIO_MUTED = 0L;
    /** Audio status of an open microphone. */
    public static final long AUDIO_OPEN = 1L;

    public static final int DEFAULT_DESKTOP_WIDTH = 1280;
    public static final int DEFAULT_DESKTOP_HEIGHT = 720;

    /** What the engine tells the app about the conference; the app registers one. */
    public interface Listener {
        void onVideoOpened(long userId);

        void onVideoClosed(long userId);

        void onDesktopShareStarted(long sharerId);

        void onDesktopShareStopped(long sharerId);

        void onDesktopFrameDrawn();

        void onAnnotationStarted();

        void onAnnotationStopped();

        void onDocShareStarted(String name);

        void onDocPageReady(long docId, int pageId, int width, int height);

        void onDocPageChanged(String page, int pos);

        void onDocFocusChanged(int index);

        void onDocShareStopped();

        void onCustomizedDataChanged(long key, String value);

        void onNetworkLost();

        void onConfReconnected();
    }

    private Listener listener;
    private final Set<Long> openVideos = new HashSet<>();

    private String logPath;

    private boolean inConference;
    private String confId;
    private long myUserId;

    private final Map<Long, GNetTangUser> users = new LinkedHashMap<>();
    private final Map<Long, String> customizedData = new HashMap<>();
    private long nextVideoInstanceId = 1000L;

    private long desktopSharerId;
    private long desktopInstanceId;
    private long nextDesktopInstanceId = 1L;
    private int desktopWidth;
    private int desktopHeight;
    private TangGLSurfaceView desktopView;
    private ImageView annotationImageView;

    private String sharingDocName;
    private int sharedDocCount;
    private WhiteboardBaseView docView;

    private int previewCamera = -1;
    private TangGLSurfaceView previewView;

    GNetTangService() {
    }

    public String getGNetTangVersion() {
        return VERSION;
    }

    public synchronized void init(String logPath) {
        this.logPath = logPath;
        Log.i(TAG, "init, logPath=" + logPath);
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized String getLogPath() {
        return logPath;
    }

    // ---------------------------------------------------------------- conference

    public synchronized boolean joinConference(String confId, long myUserId, String myName) {
        if (confId == null || confId.length() == 0 || myUserId <= 0) {
            Log.w(TAG, "joinConference refused, confId=" + confId + ", userId=" + myUserId);
            return false;
        }
        if (inConference) {
            leaveConference();
        }
        this.confId = confId;
        this.myUserId = myUserId;
        GNetTangUser me = users.get(myUserId);
        if (me == null) {
            putUser(myUserId, myName, false, false);
        } else if (myName != null) {
            me.setUserName(myName);
        }
        inConference = true;
        Log.i(TAG, "joined conference " + confId + " as " + myUserId);
        return true;
    }

    public synchronized void leaveConference() {
        if (!inConference) {
            return;
        }
        long me = myUserId;
        if (desktopSharerId == me) {
            clearDesktopShare();
        }
        stopDesktopView();
        previewCamera = -1;
        previewView = null;
        docView = null;
        annotationImageView = null;
        users.remove(me);
        inConference = false;
        myUserId = 0L;
        Log.i(TAG, "left conference " + confId);
        confId = null;
    }

    public synchronized boolean isInConference() {
        return inConference;
    }

    public synchronized String getConfId() {
        return confId;
    }

    public synchronized long getMyUserId() {
        return myUserId;
    }

    public synchronized List<GNetTangUser> getUsers() {
        return new ArrayList<>(users.values());
    }

    public synchronized GNetTangUser getUser(long userId) {
        return users.get(userId);
    }

    public synchronized String getCustomizedData(long key) {
        return customizedData.get(key);
    }

    public synchronized void setCustomizedData(long key, String value) {
        if (value == null) {
            customizedData.remove(key);
        } else {
            customizedData.put(key, value);
        }
    }

    // ---------------------------------------------------------------- desktop sharing

    public synchronized boolean isDesktopSharing() {
        return desktopSharerId != 0L;
    }

    public synchronized long getDesktopSharerId() {
        return desktopSharerId;
    }

    public synchronized long getDesktopInstanceId() {
        return desktopInstanceId;
    }

    public synchronized int getDesktopWidth() {
        return desktopWidth;
    }

    public synchronized int getDesktopHeight() {
        return desktopHeight;
    }

    public synchronized void startDesktopView(TangGLSurfaceView view) {
        desktopView = view;
        if (view != null) {
            view.setContentSize(desktopWidth, desktopHeight);
        }
    }

    public synchronized void stopDesktopView() {
        if (desktopView != null) {
            desktopView.setContentSize(0, 0);
        }
        desktopView = null;
    }

    public synchronized TangGLSurfaceView getDesktopView() {
        return desktopView;
    }

    public synchronized void setAnnotationImageView(ImageView imageView) {
        annotationImageView = imageView;
    }

    public synchronized ImageView getAnnotationImageView() {
        return annotationImageView;
    }

    // ---------------------------------------------------------------- document sharing

    public synchronized boolean isDocSharing() {
        return sharingDocName != null;
    }

    public synchronized String getSharingDocName() {
        return sharingDocName;
    }

    public synchronized void setDocView(WhiteboardBaseView view) {
        docView = view;
    }

    public synchronized WhiteboardBaseView getDocView() {
        return docView;
    }

    public synchronized boolean startViewDoc() {
        return sharingDocName != null;
    }

    // ---------------------------------------------------------------- video

    public synchronized long getVideoInstanceId(long userId) {
        GNetTangUser user = users.get(userId);
        return user == null ? 0L : user.getVideoInstanceId();
    }

    public synchronized void startVideoView(long userId, TangGLSurfaceView view) {
    }

    public synchronized void stopVideoView(long userId) {
    }

    public synchronized void startVideoPreview(int camera, TangGLSurfaceView view, int mode) {
        previewCamera = camera;
        previewView = view;
        Log.i(TAG, "startVideoPreview camera=" + camera + ", mode=" + mode);
    }

    public synchronized void stopVideoPreview(int camera) {
        if (previewCamera == camera) {
            previewCamera = -1;
            previewView = null;
        }
    }

    public synchronized int getPreviewCamera() {
        return previewCamera;
    }

    public synchronized TangGLSurfaceView getPreviewView() {
        return previewView;
    }

    public synchronized void changeShareCamera(int oldCamera, int newCamera) {
    }

    public synchronized void stopVideoShare(long userId, int camera) {
        if (userId != myUserId) {
            return;
        }
        previewCamera = -1;
        previewView = null;
    }

    // ---------------------------------------------------------------- the run playing the other participants

    public synchronized GNetTangUser addUser(long userId, String name, boolean mainSpeaker, boolean phone) {
        GNetTangUser user = users.get(userId);
        if (user != null) {
            user.update(name, mainSpeaker, phone);
            return user;
        }
        return putUser(userId, name, mainSpeaker, phone);
    }

    public synchronized void removeUser(long userId) {
        if (users.remove(userId) == null) {
            return;
        }
        closeVideo(userId);
        if (desktopSharerId == userId) {
            stopShareDesktop();
        }
    }

    public synchronized void setAudioStatus(long userId, long status) {
        GNetTangUser user = users.get(userId);
        if (user != null) {
            user.setAudioStatus(status);
        }
    }

    public synchronized void openVideo(long userId) {
        if (users.containsKey(userId) && openVideos.add(userId) && listener != null) {
            listener.onVideoOpened(userId);
        }
    }

    public synchronized void closeVideo(long userId) {
        if (openVideos.remove(userId) && listener != null) {
            listener.onVideoClosed(userId);
        }
    }

    public synchronized void shareDesktop(long userId) {
        shareDesktop(userId, DEFAULT_DESKTOP_WIDTH, DEFAULT_DESKTOP_HEIGHT);
    }

    public synchronized void shareDesktop(long userId, int width, int height) {
        desktopSharerId = userId;
        desktopInstanceId = nextDesktopInstanceId++;
        desktopWidth = width;
        desktopHeight = height;
        if (desktopView != null) {
            desktopView.setContentSize(width, height);
        }
        if (listener != null) {
            listener.onDesktopShareStarted(userId);
        }
    }

    /** The shared desktop's first frame is drawn; the share's start comes first, so the app has its surface. */
    public synchronized void drawDesktopFrame() {
        if (desktopSharerId != 0L && listener != null) {
            listener.onDesktopFrameDrawn();
        }
    }

    public synchronized void startAnnotation() {
        if (desktopSharerId != 0L && listener != null) {
            listener.onAnnotationStarted();
        }
    }

    public synchronized void stopAnnotation() {
        if (desktopSharerId != 0L && listener != null) {
            listener.onAnnotationStopped();
        }
    }

    public synchronized void stopShareDesktop() {
        long sharerId = desktopSharerId;
        clearDesktopShare();
        if (sharerId != 0L && listener != null) {
            listener.onDesktopShareStopped(sharerId);
        }
    }

    private void clearDesktopShare() {
        desktopSharerId = 0L;
        desktopInstanceId = 0L;
        desktopWidth = 0;
        desktopHeight = 0;
        if (desktopView != null) {
            desktopView.setContentSize(0, 0);
        }
    }

    /** The first document starts the share; a further one takes the focus, at its index among the shared. */
    public synchronized void shareDoc(String name) {
        boolean first = sharingDocName == null;
        sharingDocName = name == null ? "" : name;
        int index = sharedDocCount++;
        if (listener == null) {
            return;
        }
        if (first) {
            listener.onDocShareStarted(sharingDocName);
        } else {
            listener.onDocFocusChanged(index);
        }
    }

    /** The shared document's current page: its label and index. */
    public synchronized void turnDocPage(String page, int pos) {
        if (sharingDocName != null && listener != null) {
            listener.onDocPageChanged(page, pos);
        }
    }

    public synchronized void readyDocPage(long docId, int pageId, int width, int height) {
        if (sharingDocName != null && listener != null) {
            listener.onDocPageReady(docId, pageId, width, height);
        }
    }

    public synchronized void stopShareDoc() {
        if (sharingDocName == null) {
            return;
        }
        sharingDocName = null;
        sharedDocCount = 0;
        if (listener != null) {
            listener.onDocShareStopped();
        }
    }

    /** Customized data set by another participant: stored, then told as the engine's callback. */
    public synchronized void playCustomizedData(long key, String value) {
        setCustomizedData(key, value);
        if (listener != null) {
            listener.onCustomizedDataChanged(key, value);
        }
    }

    public synchronized void loseNetwork() {
        if (listener != null) {
            listener.onNetworkLost();
        }
    }

    public synchronized void reconnect() {
        if (listener != null) {
            listener.onConfReconnected();
        }
    }

    /** Clears all conference state (roster, data, sharing, views); keeps init, the log path and the listener. */
    public synchronized void reset() {
        inConference = false;
        confId = null;
        myUserId = 0L;
        users.clear();
        openVideos.clear();
        customizedData.clear();
        nextVideoInstanceId = 1000L;
        desktopSharerId = 0L;
        desktopInstanceId = 0L;
        nextDesktopInstanceId = 1L;
        desktopWidth = 0;
        desktopHeight = 0;
        desktopView = null;
        annotationImageView = null;
        sharingDocName = null;
        sharedDocCount = 0;
        docView = null;
        previewCamera = -1;
        previewView = null;
    }

    private GNetTangUser putUser(long userId, String name, boolean mainSpeaker, boolean phone) {
        GNetTangUser user = new GNetTangUser(userId, userId, name, mainSpeaker, phone, AUDIO_OPEN,
                nextVideoInstanceId++);
        users.put(userId, user);
        return user;
    }
}
