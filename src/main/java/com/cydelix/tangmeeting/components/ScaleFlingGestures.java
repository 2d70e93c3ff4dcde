package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Taps, pan and zoom of ScaleFlingView and ScaleFlingSurfaceView. Single and double taps always go
 * to the view's listener; dragging pans and pinching zooms its content only while gestures are
 * enabled and there is content.
 */
abstract class ScaleFlingGestures {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final View view;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    boolean enabled;
    private float scale = MIN_SCALE;
    private float transX;
    private float transY;

    ScaleFlingGestures(Context context, View view) {
        this.view = view;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!enabled || !hasContent() || scaleGestureDetector.isInProgress()) {
                    return false;
                }
                transX -= distanceX;
                transY -= distanceY;
                fixTrans();
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!enabled || !hasContent()) {
                    return false;
                }
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                fixTrans();
                return true;
            }
        });
    }

    abstract void onSingleClick();

    abstract void onDoubleClick();

    abstract boolean hasContent();

    /**
     * Moves the content to the current zoom and pan; transform(View) does it for one view.
     */
    abstract void apply();

    void transform(View content) {
        content.setScaleX(scale);
        content.setScaleY(scale);
        content.setTranslationX(transX);
        content.setTranslationY(transY);
    }

    /**
     * The detectors see every event first, so taps reach the listener whatever the children do.
     */
    void onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Puts the content back to its resting place: no zoom and no pan.
     */
    void reset() {
        scale = MIN_SCALE;
        transX = 0;
        transY = 0;
        apply();
    }

    /**
     * Keeps the pan inside the zoomed content: with the pivot in the centre, the content may move
     * at most (scale - 1) / 2 of the view's size each way.
     */
    void fixTrans() {
        float maxX = (scale - 1f) * view.getWidth() / 2f;
        float maxY = (scale - 1f) * view.getHeight() / 2f;
        transX = Math.max(-maxX, Math.min(maxX, transX));
        transY = Math.max(-maxY, Math.min(maxY, transY));
        apply();
    }
}
