/*
 * Resizes and moves a video pane, mPoolView (the given pool or this view itself), inside a
 * PercentRelativeLayout parent among three layouts: 1 small window, 2 half split and 3 full
 * screen. Each layout sets percent sizes and alignment rules, stores the type, then notifies the
 * OnLayoutChangedListener. In small-window mode, touches on the pane drag it within the bounds of
 * mediaContainer. On release the pane animates to its nearest edge, and MyAnimatiorListener then
 * turns that translation into real bounds. onTouch reads mediaContainer's size on every event, so
 * setMediaContainer must be called before touches arrive, and taps reach OnTouchEventListener
 * through the gesture detector.
 */
package com.cydelix.tangmeeting.meeting.sharevideo.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cydelix.tangmeeting.meeting.sharevideo.util.GnetPlayerUtil;
import com.cydelix.tangmeeting.util.CommonUtil;

/**
 * 分屏管理类
 */
public class SectionView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "SectionView";
    private Context mContext;
    /**
     * Screen size is read once in init; only screenHeight is used, when the bottom bar shows or
     * hides.
     */
    private int screenWidth;
    private int screenHeight;
    private ViewGroup mPoolView;
    private int bottomBarHeight = 0;
    /**
     * Raw screen coordinates of the previous touch event, so a move delta does not depend on where
     * the dragged view now sits.
     */
    private int lastX;
    private int lastY;
    private RelativeLayout mediaContainer;
    private GestureDetector mGestureDetector;
    private OnTouchEventListener onTouchEventListener;
    private OnLayoutChangedListener layoutChangedListener;
    /**
     * Set by MyAnimatiorListener for the length of a snap animation; while true, onTouch skips
     * drag handling.
     */
    private boolean isAnimating = false;

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPoolView = this;
        init();
    }

    public SectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPoolView = this;
        init();
    }


    /**
     * With this constructor, touches and layout params apply to pool, while onBarVisibilityChanged
     * and the setTranslationY resets act on this view itself.
     */
    public SectionView(Context context, ViewGroup pool) {
        super(context);
        mContext = context;
        mPoolView = pool;
        init();
    }

    /**
     * Every constructor runs this after setting mPoolView: the given pool, or this view itself
     * when inflated from a layout. The 90dp bottom bar height is turned into pixels once here.
     */
    private void init() {
        screenWidth = GnetPlayerUtil.getScreenWidth(mContext);
        screenHeight = GnetPlayerUtil.getScreenHeight(mContext);
        mGestureDetector = new GestureDetector(mContext, new GestureListener());
        mPoolView.setOnTouchListener(this);
        bottomBarHeight = CommonUtil.getPixelFromDp(mContext, 90f);

    }

    /**
     * Stays 0 until the first updateLayout call picks 1, 2 or 3.
     */
    private int mLayoutType;

    public void setMediaContainer(RelativeLayout mediaContainer) {
        this.mediaContainer = mediaContainer;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 当视图底部bar显示和隐藏时动画效果
     *
     * @param isVisible 视图状态
     */
    public void onBarVisibilityChanged(boolean isVisible) {
        // Only the small window is lifted, because the other layouts reset translationY to 0.
        if (mLayoutType == 1) {
            // Distance from this view's bottom edge to the bottom of the screen, with getBottom
            // taken in parent coordinates.
            int bottomDis = screenHeight - getBottom();
            Log.i(TAG, "bottomDis-->" + bottomDis);
            Log.i(TAG, "getBottom()-->" + getBottom());
            // A bottom of 0 means the view has not been laid out yet, so the full bar height is
            // used as the lift.
            bottomDis = getBottom() == 0 ? 0 : bottomDis;
            if (isVisible) {
                // move the small window up so the bottom bar does not cover it
                if (bottomDis < bottomBarHeight) {
                    Log.i(TAG, "visible-->" + isVisible);
                    // Lifts the view just enough to clear the bar: with screenHeight 1920, bottom
                    // 1850 and a 270 px bar, bottomDis is 70 and translationY becomes -200.
                    animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(bottomDis - bottomBarHeight).start();
                }
            } else {
                // Hiding the bar always returns the view to its laid-out position.
                animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(0).start();
            }

        }
    }

    /**
     * 调整视频布局类型
     *
     * @param type        布局模式 1 小窗口, 2 平分, 3 全屏
     * @param orientation 视频旋转角度
     * @param isStart     画面是否在开始位置 为false时画面将会在后位置
     */
    public void updateLayout(int type, final int orientation, boolean isStart) {
        // Any other type value does nothing; orientation and isStart are used only by the split
        // layout.
        switch (type) {
            case 2:
                average(orientation, isStart);
                break;
            case 1:
                smallWindow();
                break;
            case 3:
                fullScreen();
        }

    }

    /**
     * 获取当前布局模式
     *
     * @return 布局模式
     */
    public int getLayoutType() {
        return mLayoutType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first, even during a snap animation, so taps are still
        // recognised then.
        mGestureDetector.onTouchEvent(event);
        if (isAnimating) {
            return true;
        }
        // Drag limits are the container's current size, read on each event.
        final int containerWidth = mediaContainer.getWidth();
        final int containerHeight = mediaContainer.getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (getLayoutType() == 1) {
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    //以当前layout+偏移量作为新的位置
                    int l = v.getLeft() + dx;
                    int t = v.getTop() + dy;
                    int r = v.getRight() + dx;
                    int b = v.getBottom() + dy;
                    // The four checks clamp the view inside the container while keeping its size:
                    // with a 1080 px container and a 400 px view at left 700, dx 50 gives r 1150,
                    // clamped to r 1080 and l 680.
                    if (l < 0) {
                        l = 0;
                        r = l + v.getWidth();
                    }
                    if (r >= containerWidth) {
                        r = containerWidth;
                        l = r - v.getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = t + v.getHeight();
                    }
                    if (b >= containerHeight) {
                        b = containerHeight;
                        t = b - v.getHeight();
                    }
                    // Moves the view's bounds directly, without changing its layout params.
                    v.layout(l, t, r, b);
                    // Storing the latest position makes each move delta relative to the previous
                    // event, not to the first touch.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (getLayoutType() == 1) {
                    // left, rightX, top and bottomY are the gaps to the four container edges;
                    // right and bottom are copies of left and top, so minSide ends up as the
                    // smallest of the four gaps.
                    int left = v.getLeft();
                    int rightX = containerWidth - v.getRight();
                    int right = left;
                    int top = v.getTop();
                    int bottomY = containerHeight - v.getBottom();
                    int bottom = top;
                    int minRight = Math.min(left, rightX);
                    int minLeft = Math.min(right, rightX);
                    int minTop = Math.min(top, bottomY);
                    int minBottom = Math.min(bottom, bottomY);
                    int minLR = Math.min(minRight, minLeft);
                    int minTB = Math.min(minTop, minBottom);
                    int minSide = Math.min(minLR, minTB);
                    // snap the small window to the nearest edge
                    if (minSide == right) {
                        // The listener receives the same offset, so it can commit it into the
                        // bounds once the animation ends.
                        v.animate().translationX(-left).setDuration(200)
                                .setListener(new MyAnimatiorListener(-left, 0)).start();
                    } else if (minSide == top) {
                        v.animate().translationY(-top).setDuration(200)
                                .setListener(new MyAnimatiorListener(0, -top)).start();
                    } else if (minSide == rightX) {
                        v.animate().translationX(rightX).setDuration(200)
                                .setListener(new MyAnimatiorListener(rightX, 0)).start();
                    } else if (minSide == bottomY) {
                        v.animate().translationY(bottomY).setDuration(200)
                                .setListener(new MyAnimatiorListener(0, bottomY)).start();
                    } else {
                        v.animate().translationX(-left).setDuration(200)
                                .setListener(new MyAnimatiorListener(-left, 0)).start();
                    }
                }
                break;
        }
        return true;
    }

    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
        this.onTouchEventListener = onTouchEventListener;
    }


    public void setOnLayoutChangedListener(OnLayoutChangedListener onLayoutChangedListener) {
        this.layoutChangedListener = onLayoutChangedListener;
    }

    /**
     * 全屏布局
     */
    private void fullScreen() {
        // The parent's params must be PercentRelativeLayout.LayoutParams, or the cast fails;
        // alignment rules are left as they were.
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) mPoolView.getLayoutParams();
        layoutParams.getPercentLayoutInfo().widthPercent = 1.0f;
        layoutParams.getPercentLayoutInfo().heightPercent = 1.0f;
        mPoolView.setLayoutParams(layoutParams);
        mLayoutType = 3;
        if (layoutChangedListener != null)
            layoutChangedListener.changed(mLayoutType);
        // Clears any lift applied for the bottom bar.
        setTranslationY(0);
    }

    /**
     * 小窗口模式
     */
    private void smallWindow() {
        Point point = GnetPlayerUtil.getScreenSize(mContext);
        int screen_x = point.x;
        int screen_y = point.y;
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) mPoolView.getLayoutParams();
        // Both branches give a square of half the short screen side when the parent fills the
        // screen: on 1920x1080, heightPercent is 0.5 and widthPercent is 1080/1920*0.5 = 0.28125,
        // so the pane is 540x540.
        if (screen_x > screen_y) {
            layoutParams.getPercentLayoutInfo().heightPercent = 0.5f;
            layoutParams.getPercentLayoutInfo().widthPercent = screen_y * 1.0f / screen_x * 0.5f;
        } else {
            layoutParams.getPercentLayoutInfo().widthPercent = 0.5f;
            layoutParams.getPercentLayoutInfo().heightPercent = screen_x * 1.0f / screen_y * 0.5f;
        }
        // A rule value of 0 removes that rule, which moves the window from any top or left
        // alignment to the bottom-right corner.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mPoolView.setLayoutParams(layoutParams);
        // The type is stored before the listener runs, so getLayoutType inside the callback
        // already returns the new type.
        mLayoutType = 1;
        if (layoutChangedListener != null)
            layoutChangedListener.changed(mLayoutType);
    }

    /**
     * 平分布局
     *
     * @param orientation 视频旋转角度
     * @param isStart     画面是否在开始位置 为false时画面将会在后位置
     */
    private void average(final int orientation, boolean isStart) {
        Log.i(TAG, "orientation == " + orientation);
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) mPoolView.getLayoutParams();
        // Orientations 1 and 2 stack the halves top and bottom, 3 and 4 place them side by side,
        // and any other value leaves the params unchanged while the type still becomes 2.
        if (orientation == 1 || orientation == 2) {
            layoutParams.getPercentLayoutInfo().widthPercent = 1.0f;
            layoutParams.getPercentLayoutInfo().heightPercent = 0.5f;
            // isStart puts the pane in the first half, top or left; false puts it in the second
            // half.
            if (isStart) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            mPoolView.setLayoutParams(layoutParams);
        } else if (orientation == 3 || orientation == 4) {

            layoutParams.getPercentLayoutInfo().widthPercent = 0.5f;
            layoutParams.getPercentLayoutInfo().heightPercent = 1.0f;
            if (isStart) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            mPoolView.setLayoutParams(layoutParams);
        }
        mLayoutType = 2;
        if (layoutChangedListener != null)
            layoutChangedListener.changed(mLayoutType);
        setTranslationY(0);
    }

    /**
     * 手势监听类
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap, not part of a double tap, returns whatever the listener
            // reports.
            return onTouchEventListener.onClicked();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onTouchEventListener.onDoubleClicked();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are not consumed.
            return false;
        }
    }

    /**
     * 触摸事件监听器
     */
    public interface OnTouchEventListener {

        /**
         * 单击事件
         */
        boolean onClicked();

        /**
         * 双击事件
         */
        void onDoubleClicked();

    }

    /**
     * Remembers the offset a snap animation applies, then moves the real bounds by that offset
     * when the animation ends.
     */
    private class MyAnimatiorListener extends AnimatorListenerAdapter {
        private int translationX = 0;
        private int translationY = 0;

        public MyAnimatiorListener(int translationX, int translationY) {
            this.translationX = translationX;
            this.translationY = translationY;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Blocks drag handling in onTouch until the animation ends.
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Translation is cleared and the bounds shift by the same amount in one step, so the
            // pane stays where the animation left it and later drags start from real bounds.
            mPoolView.setTranslationX(0);
            mPoolView.setTranslationY(0);
            mPoolView.setLeft(mPoolView.getLeft() + translationX);
            mPoolView.setRight(mPoolView.getRight() + translationX);
            mPoolView.setTop(mPoolView.getTop() + translationY);
            mPoolView.setBottom(mPoolView.getBottom() + translationY);
            // ViewPropertyAnimator keeps its listener for later animations, so it is cleared here
            // to stop this offset from being applied again.
            mPoolView.animate().setListener(null);
            isAnimating = false;
        }
    }

    /**
     * 布局变化监听器
     */
    public interface OnLayoutChangedListener {
        /**
         * Receives the new layout type, 1, 2 or 3, after the params have been set.
         */
        void changed(int type);
    }

}
