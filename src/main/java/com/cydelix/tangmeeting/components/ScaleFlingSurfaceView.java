package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.cydelix.net.utils.LogUtil;
import com.tang.gnettangsdk.TangGLSurfaceView;

/**
 * A container for a GL surface (the shared desktop). The caller adds the surface as a child and
 * names it with setSlide. Single and double taps always go to the listener; dragging pans and
 * pinching zooms the slide only while gestures are enabled.
 */
public class ScaleFlingSurfaceView extends FrameLayout {
    private static final String TAG = "ScaleFlingSurfaceView";
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    public interface OnClickListener {
        void onSingleClick();

        void onDoubleClick();
    }

    private TangGLSurfaceView slide;
    private OnClickListener clickListener;
    private boolean gestureEnabled;
    private float scale = MIN_SCALE;
    private float transX;
    private float transY;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public ScaleFlingSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public ScaleFlingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onSingleClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onDoubleClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!gestureEnabled || slide == null || scaleGestureDetector.isInProgress()) {
                    return false;
                }
                transX -= distanceX;
                transY -= distanceY;
                fixTrans();
                applyTransform();
                return true;
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!gestureEnabled || slide == null) {
                    return false;
                }
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                fixTrans();
                applyTransform();
                return true;
            }
        });
    }

    /**
     * Names the surface that pans and zooms. The surface must already be a child of this view;
     * null forgets it. Each new slide starts unzoomed.
     */
    public void setSlide(TangGLSurfaceView slide) {
        this.slide = slide;
        reFixTrans();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (clickListener != null) {
            clickListener.onSingleClick();
        }
        return true;
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
        // Leaving the gesture mode puts the surface back to its resting place.
        if (!enabled) {
            reFixTrans();
        }
        LogUtil.d(TAG, "gesture enabled: " + enabled);
    }

    public void reFixTrans() {
        scale = MIN_SCALE;
        transX = 0;
        transY = 0;
        applyTransform();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    private void fixTrans() {
        float maxX = (scale - 1f) * getWidth() / 2f;
        float maxY = (scale - 1f) * getHeight() / 2f;
        transX = Math.max(-maxX, Math.min(maxX, transX));
        transY = Math.max(-maxY, Math.min(maxY, transY));
    }

    private void applyTransform() {
        if (slide == null) {
            return;
        }
        slide.setScaleX(scale);
        slide.setScaleY(scale);
        slide.setTranslationX(transX);
        slide.setTranslationY(transY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fixTrans();
        applyTransform();
    }
}
