package com.cydelix.tangmeeting.meeting.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.tang.gnettangsdk.TangGLSurfaceView;

/**
 * One video tile of the media pool. The tile is a child of the video pool and holds the engine's
 * surface, on which one user's video (or my camera preview) is drawn. Its showing types are those
 * of DesktopView: 0 hidden, 1 small window in the bottom-right corner, 2 half of the pool, 3 the
 * whole pool. The tile's VideoControlButton (btn_top_video or btn_bottom_video in the bar given)
 * follows it: shown with the tile, hidden with it.
 */
@SuppressLint("ViewConstructor")
public class VideoView extends FrameLayout {

    private static final String TAG = "VideoView";

    public static final int SHOWING_TYPE_INVISIBLE = 0;
    public static final int SHOWING_TYPE_MIN = 1;
    public static final int SHOWING_TYPE_NORMAL = 2;
    public static final int SHOWING_TYPE_MAX = 3;

    private ViewManager viewManager;
    private PercentRelativeLayout pool;
    private VideoControlButton controlButton;
    private boolean isBottom;
    private TangGLSurfaceView surfaceView;

    /**
     * The user this tile shows, -1 when none.
     */
    private long userId = -1;
    private int showingType = SHOWING_TYPE_INVISIBLE;
    /**
     * 1 and 2 are portrait, 3 and 4 landscape, as in DesktopView.
     */
    private int orientation = 1;
    private boolean barVisible = true;

    /**
     * What is drawn on the surface now: the user and, for my own preview, the camera.
     */
    private boolean isViewing;
    private long viewingUserId = -1;
    private int viewingCamera = -1;

    private OnTouchEventListener onTouchEventListener;
    private GestureDetector gestureDetector;

    public VideoView(Context context, ViewManager viewManager, PercentRelativeLayout pool,
                     RelativeLayout buttonLayout, boolean isBottom) {
        super(context);
        this.viewManager = viewManager;
        this.pool = pool;
        this.isBottom = isBottom;
        if (buttonLayout != null) {
            controlButton = (VideoControlButton) buttonLayout.findViewById(isBottom ? R.id.btn_bottom_video : R.id.btn_top_video);
        }

        int background = context.getResources().getColor(R.color.gnet_color_secondary_bg_black);
        setBackgroundColor(background);
        surfaceView = new TangGLSurfaceView(context);
        surfaceView.setSurfaceBackgroundColor(background);
        surfaceView.setGestureEnable(false);
        addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The tile starts hidden and whole-pool sized; showView gives it its place.
        setVisibility(GONE);
        PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.getPercentLayoutInfo().widthPercent = 1f;
        params.getPercentLayoutInfo().heightPercent = 1f;
        pool.addView(this, params);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTouchEventListener == null) {
                    return false;
                }
                return isBottom ? onTouchEventListener.onBottomViewClicked() : onTouchEventListener.onTopViewClicked();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onTouchEventListener != null) {
                    if (isBottom) {
                        onTouchEventListener.onBottomViewDoubleClicked();
                    } else {
                        onTouchEventListener.onTopViewDoubleClicked();
                    }
                }
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The whole gesture is consumed from ACTION_DOWN on, so that taps and double taps
                // can be told apart.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.onTouchEventListener = listener;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
        updateControlButton();
    }

    public boolean isRoleMainSpeaker() {
        if (userId <= 0) {
            return false;
        }
        CbTangUser user = MainBusiness.getInstance().getUserByID(userId);
        return user != null && user.isRoleMainSpeaker();
    }

    public boolean isMySelf() {
        return userId > 0 && userId == MainBusiness.getInstance().getconfMyUserId();
    }

    public boolean isVisible() {
        return showingType != SHOWING_TYPE_INVISIBLE && getVisibility() == VISIBLE;
    }

    public void hide() {
        showView(SHOWING_TYPE_INVISIBLE);
    }

    public void showView(int type, long userId) {
        setUserId(userId);
        showView(type);
    }

    /**
     * @param type 0 hidden, 1 small, 2 half, 3 full
     */
    public void showView(int type) {
        LogUtil.i(TAG, "--> showView " + (isBottom ? "bottom" : "top") + ", type=" + type + ", user=" + userId);
        showingType = type;
        if (type == SHOWING_TYPE_INVISIBLE) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            surfaceView.setVisibility(VISIBLE);
            updateLayout(type);
        }
        updateControlButton();
    }

    public int getShowingType() {
        return showingType;
    }

    public boolean isShowingMin() {
        return showingType == SHOWING_TYPE_MIN;
    }

    public boolean isShowingNormal() {
        return showingType == SHOWING_TYPE_NORMAL;
    }

    public boolean isShowingMax() {
        return showingType == SHOWING_TYPE_MAX;
    }

    /**
     * Draws the tile's user on the surface: my camera preview when the user is me, else that
     * user's video. Nothing happens without a user.
     */
    public void startView() {
        if (userId <= 0) {
            LogUtil.i(TAG, "--> startView without user, ignored");
            return;
        }
        if (isViewing) {
            if (viewingUserId == userId) {
                return;
            }
            stopRendering();
        }
        if (isMySelf()) {
            viewingCamera = viewManager.getCurrentCamera();
            MainBusiness.getInstance().startVideoPreview(viewingCamera, surfaceView, 2);
        } else {
            MainBusiness.getInstance().startVideoView(userId, surfaceView);
        }
        isViewing = true;
        viewingUserId = userId;
        LogUtil.i(TAG, "--> startView user=" + userId);
        viewManager.onViewStatusChanged(userId, true);
    }

    public void stopView() {
        stopView(true);
    }

    /**
     * Stops drawing and empties the tile (its user becomes -1). Stopping my own video also stops
     * my video share.
     *
     * @param notify whether the screen is told that this user's view closed
     */
    public void stopView(boolean notify) {
        long stoppedId = isViewing ? viewingUserId : userId;
        stopRendering();
        LogUtil.i(TAG, "--> stopView user=" + stoppedId + ", notify=" + notify);
        userId = -1;
        updateControlButton();
        if (notify && stoppedId > 0) {
            viewManager.onViewStatusChanged(stoppedId, false);
        }
    }

    private void stopRendering() {
        if (!isViewing) {
            return;
        }
        if (viewingUserId == MainBusiness.getInstance().getconfMyUserId()) {
            MainBusiness.getInstance().stopVideoPreview(viewingCamera);
            MainBusiness.getInstance().stopVideoShare(viewingUserId, viewingCamera);
        } else {
            MainBusiness.getInstance().stopVideoView(viewingUserId);
        }
        isViewing = false;
        viewingUserId = -1;
        viewingCamera = -1;
    }

    public boolean isViewing() {
        return isViewing;
    }

    /**
     * The video arrived: the surface of a showing tile is made visible.
     */
    public void showVideo() {
        if (showingType != SHOWING_TYPE_INVISIBLE) {
            setVisibility(VISIBLE);
            surfaceView.setVisibility(VISIBLE);
        }
    }

    /**
     * Raises the tile above the other tile of the pool.
     */
    @Override
    public void bringToFront() {
        pool.bringChildToFront(this);
        pool.invalidate();
    }

    /**
     * Raises the tile and puts its surface in the media-overlay layer, so a small window draws over
     * the full-size tile beneath it.
     */
    public void bringToFrontOverlay() {
        surfaceView.setZOrderMediaOverlay(true);
        bringToFront();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Lays the showing tile out again for the new orientation.
     */
    public void onOrientationChanged(int orientation, boolean force) {
        this.orientation = orientation;
        if (showingType != SHOWING_TYPE_INVISIBLE) {
            updateLayout(showingType);
        }
    }

    public void onBarVisisbleChanged(boolean visible) {
        barVisible = visible;
    }

    public boolean isBarVisible() {
        return barVisible;
    }

    public TangGLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public boolean isBottom() {
        return isBottom;
    }

    private boolean isLandscape() {
        return orientation == 3 || orientation == 4;
    }

    /**
     * Sizes the tile on the pool by percentages, as DesktopView does for its container. Half size
     * takes the first half (top, or left in landscape) for the top tile, and the second half for
     * the bottom tile, or for the top tile when a desktop, document or shared media takes the
     * first half.
     */
    private void updateLayout(int type) {
        if (!(getLayoutParams() instanceof PercentRelativeLayout.LayoutParams)) {
            return;
        }
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) getLayoutParams();
        // The small window keeps the screen's short/long ratio, so it is a square on screen.
        float ratio = viewManager.getWhRatio();
        if (ratio > 1f) {
            ratio = 1f / ratio;
        }
        switch (type) {
            case SHOWING_TYPE_MIN:
                clearRules(layoutParams);
                if (isLandscape()) {
                    layoutParams.getPercentLayoutInfo().widthPercent = 0.5f * ratio;
                    layoutParams.getPercentLayoutInfo().heightPercent = 0.5f;
                } else {
                    layoutParams.getPercentLayoutInfo().widthPercent = 0.5f;
                    layoutParams.getPercentLayoutInfo().heightPercent = 0.5f * ratio;
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                surfaceView.setZOrderMediaOverlay(true);
                break;
            case SHOWING_TYPE_NORMAL:
                clearRules(layoutParams);
                boolean secondHalf = isBottom || viewManager.hasContentShareing();
                if (isLandscape()) {
                    layoutParams.getPercentLayoutInfo().widthPercent = 0.5f;
                    layoutParams.getPercentLayoutInfo().heightPercent = 1f;
                    layoutParams.addRule(secondHalf ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    layoutParams.getPercentLayoutInfo().widthPercent = 1f;
                    layoutParams.getPercentLayoutInfo().heightPercent = 0.5f;
                    layoutParams.addRule(secondHalf ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
                }
                surfaceView.setZOrderMediaOverlay(false);
                break;
            case SHOWING_TYPE_MAX:
                clearRules(layoutParams);
                layoutParams.getPercentLayoutInfo().widthPercent = 1f;
                layoutParams.getPercentLayoutInfo().heightPercent = 1f;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                surfaceView.setZOrderMediaOverlay(false);
                break;
            default:
                // Unknown types keep the tile where it is.
                return;
        }
        pool.updateViewLayout(this, layoutParams);
    }

    private void clearRules(RelativeLayout.LayoutParams layoutParams) {
        // addRule with 0 removes a rule.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    }

    private void updateControlButton() {
        if (controlButton == null) {
            return;
        }
        controlButton.setUserId(userId);
        if (showingType != SHOWING_TYPE_INVISIBLE && userId > 0) {
            controlButton.setState(VideoControlButton.STATE_CLOSE);
        } else {
            controlButton.setState(VideoControlButton.STATE_GONE);
        }
    }

    /**
     * Taps on the tiles, reported as the top or the bottom tile's.
     */
    public interface OnTouchEventListener {
        boolean onTopViewClicked();

        void onTopViewDoubleClicked();

        boolean onBottomViewClicked();

        void onBottomViewDoubleClicked();
    }
}
