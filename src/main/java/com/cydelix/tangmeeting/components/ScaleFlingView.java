package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydelix.net.utils.LogUtil;
import com.tang.gnettangsdk.WhiteboardBaseView;

/**
 * Holds a slide (a whiteboard view filling this view) and an image view (annotation or page
 * image, centred and fitted to the drawable size). Single and double taps always go to the
 * listener; dragging pans and pinching zooms the content only while gestures are enabled.
 */
public class ScaleFlingView extends FrameLayout {
    private static final String TAG = "ScaleFlingView";
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    /**
     * Taps on the view. This nested type hides View.OnClickListener inside this class, so callers
     * write ScaleFlingView.OnClickListener.
     */
    public interface OnClickListener {
        void onSingleClick();

        void onDoubleClick();
    }

    private ImageView imageView;
    private WhiteboardBaseView slide;
    private OnClickListener clickListener;
    private boolean gestureEnabled;
    private int drawableWidth;
    private int drawableHeight;
    private float areaWidth;
    private float areaHeight;
    private float scale = MIN_SCALE;
    private float transX;
    private float transY;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public ScaleFlingView(Context context) {
        super(context);
        init(context);
    }

    public ScaleFlingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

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
                if (!gestureEnabled || scaleGestureDetector.isInProgress()) {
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
                if (!gestureEnabled) {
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
     * Shows the given whiteboard view as this view's slide, under the image view. A previous slide
     * is removed; null only removes it.
     */
    public void setSlide(WhiteboardBaseView slide) {
        if (this.slide == slide) {
            return;
        }
        if (this.slide != null) {
            removeView(this.slide);
        }
        this.slide = slide;
        if (slide != null) {
            ViewGroup parent = (ViewGroup) slide.getParent();
            if (parent != null) {
                parent.removeView(slide);
            }
            addView(slide, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        applyTransform();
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

    /**
     * The size of what the image view shows (for example the shared desktop's bitmap); the image
     * view keeps that aspect ratio inside the size given to updateImageViewLayoutParams.
     */
    public void setDrawableSize(int width, int height) {
        this.drawableWidth = width;
        this.drawableHeight = height;
        if (areaWidth > 0 && areaHeight > 0) {
            updateImageViewLayoutParams(areaWidth, areaHeight);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
        LogUtil.d(TAG, "gesture enabled: " + enabled);
    }

    /**
     * Sizes the image view to fit the given pixel area (the area this view gets in its parent),
     * keeping the drawable's aspect ratio when its size is known.
     */
    public void updateImageViewLayoutParams(float width, float height) {
        this.areaWidth = width;
        this.areaHeight = height;
        int w = Math.round(width);
        int h = Math.round(height);
        if (drawableWidth > 0 && drawableHeight > 0 && w > 0 && h > 0) {
            float fit = Math.min((float) w / drawableWidth, (float) h / drawableHeight);
            w = Math.round(drawableWidth * fit);
            h = Math.round(drawableHeight * fit);
        }
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width = w > 0 ? w : LayoutParams.MATCH_PARENT;
        params.height = h > 0 ? h : LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
    }

    /**
     * Puts the content back to its resting place: no zoom and no pan.
     */
    public void reFixTrans() {
        scale = MIN_SCALE;
        transX = 0;
        transY = 0;
        applyTransform();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detectors see every event first, so taps reach the listener whatever the children do.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Keeps the pan inside the zoomed content: with the pivot in the centre, the content may move
     * at most (scale - 1) / 2 of this view's size each way.
     */
    private void fixTrans() {
        float maxX = (scale - 1f) * getWidth() / 2f;
        float maxY = (scale - 1f) * getHeight() / 2f;
        transX = Math.max(-maxX, Math.min(maxX, transX));
        transY = Math.max(-maxY, Math.min(maxY, transY));
    }

    private void applyTransform() {
        applyTransform(imageView);
        if (slide != null) {
            applyTransform(slide);
        }
    }

    private void applyTransform(View view) {
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationX(transX);
        view.setTranslationY(transY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fixTrans();
        applyTransform();
    }
}
