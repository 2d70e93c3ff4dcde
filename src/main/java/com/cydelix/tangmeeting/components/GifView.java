/*
 * Decodes a GIF from a raw resource into a Movie and animates it by redrawing itself.
 * setMovieResource decodes the GIF, resets the start time and requests layout and a redraw.
 * onMeasure sizes the view to the GIF plus padding. onDraw picks the frame from elapsed time,
 * scales it to fit and schedules the next redraw while the view is shown. onVisibilityChanged
 * restarts that loop when the view becomes visible again.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.cydelix.net.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from res/raw with android.graphics.Movie, scaled to fit and centred in the view.
 * When the GIF cannot be decoded the view stays empty.
 */
public class GifView extends View {
    private static final String TAG = "GifView";
    /* used when the GIF reports no duration */
    private static final int DEFAULT_DURATION = 1000;
    /**
     * Gives about 20 redraws a second, since 1000 ms divided by 50 ms is 20.
     */
    private static final int FRAME_DELAY = 50;

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie draws through a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Plays the GIF at res/raw/rawId from its first frame.
     */
    public void setMovieResource(int rawId) {
        // Cleared first so that a failed decode leaves the view empty instead of showing the
        // previous GIF.
        movie = null;
        InputStream is = null;
        try {
            is = getResources().openRawResource(rawId);
            movie = Movie.decodeStream(is);
        } catch (RuntimeException | LinkageError e) {
            LogUtil.w(TAG, "cannot decode gif " + rawId, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Zero marks the GIF as not started; onDraw sets the real start time on the next frame, so
        // the new GIF plays from its beginning.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize keeps the GIF size when the spec allows it and otherwise takes the spec's
        // limit; onDraw scales to whatever size results.
        int width = resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        if (duration <= 0) {
            duration = DEFAULT_DURATION;
        }
        // Elapsed time modulo the duration loops the animation: 2500 ms elapsed on a 1000 ms GIF
        // gives frame time 500.
        movie.setTime((int) ((now - movieStart) % duration));

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        // A uniform scale by the tighter axis: a 100x50 GIF in a 300x300 area gives min(3, 6) = 3
        // and is drawn at 300x150 with a top offset of (300 - 150) / 2 = 75.
        float scale = Math.min((float) availableWidth / movie.width(), (float) availableHeight / movie.height());
        float left = getPaddingLeft() + (availableWidth - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (availableHeight - movie.height() * scale) / 2f;
        int saved = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(saved);

        // Keep the animation running only while it can be seen.
        if (isShown()) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onDraw stops posting redraws while the view is hidden, so becoming visible must trigger
        // a new frame.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
