package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tang.gnettangsdk.WhiteboardBaseView;

/**
 * Holds a slide (a whiteboard view filling this view) and an image view (annotation or page
 * image, centred and fitted to the drawable size). Single and double taps always go to the
 * listener; dragging pans and pinching zooms the content only while gestures are enabled.
 */
public class ScaleFlingView extends FrameLayout {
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
    private int drawableWidth;
    private int drawableHeight;
    private float areaWidth;
    private float areaHeight;
    private ScaleFlingGestures gestures;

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
                return true;
            }

            @Override
            void apply() {
                transform(imageView);
                if (slide != null) {
                    transform(slide);
                }
            }
        };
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
        gestures.apply();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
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
        gestures.enabled = enabled;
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
