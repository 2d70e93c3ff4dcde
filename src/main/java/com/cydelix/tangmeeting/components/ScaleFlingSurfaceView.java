package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tang.gnettangsdk.TangGLSurfaceView;

/**
 * A container for a GL surface (the shared desktop). The caller adds the surface as a child and
 * names it with setSlide. Single and double taps always go to the listener; dragging pans and
 * pinching zooms the slide only while gestures are enabled.
 */
public class ScaleFlingSurfaceView extends FrameLayout {
    public interface OnClickListener {
        void onSingleClick();

        void onDoubleClick();
    }

    private TangGLSurfaceView slide;
    private OnClickListener clickListener;
    private ScaleFlingGestures gestures;

    public ScaleFlingSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public ScaleFlingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestures = new ScaleFlingGestures(context, this) {
            @Override
            void onSingleClick() {
                if (clickListener != null) {
                    clickListener.onSingleClick();
                }
            }

            @Override
            void onDoubleClick() {
                if (clickListener != null) {
                    clickListener.onDoubleClick();
                }
            }

            @Override
            boolean hasContent() {
                return slide != null;
            }

            @Override
            void apply() {
                if (slide != null) {
                    transform(slide);
                }
            }
        };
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

    public void setGestureEnabled(boolean enabled) {
        gestures.enabled = enabled;
        // Leaving the gesture mode puts the surface back to its resting place.
        if (!enabled) {
            reFixTrans();
        }
    }

    public void reFixTrans() {
        gestures.reset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gestures.fixTrans();
    }
}
