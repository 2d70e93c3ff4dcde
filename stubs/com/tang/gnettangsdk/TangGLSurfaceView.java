// Stands for the native conference engine's GL render surface (com.tang.gnettangsdk). This is a plain
// stand-in: a SurfaceView that keeps its background colour (the gesture setting is ignored); the engine's
// rendering is not emulated. getBitmap() returns a bitmap of the content size (the shared desktop's size
// while bound to a desktop share), else of the view's own size, filled with the background colour.
package com.tang.gnettangsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class TangGLSurfaceView extends SurfaceView {

    private int surfaceBackgroundColor = Color.BLACK;
    private int contentWidth;
    private int contentHeight;

    public TangGLSurfaceView(Context context) {
        super(context);
    }

    public TangGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceBackgroundColor(int color) {
        surfaceBackgroundColor = color;
    }

    public void setGestureEnable(boolean enable) {
    }

    /** Set by the engine when it binds a source (e.g. a desktop share) of that size to this surface. */
    void setContentSize(int width, int height) {
        contentWidth = Math.max(0, width);
        contentHeight = Math.max(0, height);
    }

    public Bitmap getBitmap() {
        int w = contentWidth;
        int h = contentHeight;
        if (w <= 0 || h <= 0) {
            w = getWidth();
            h = getHeight();
        }
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(surfaceBackgroundColor);
        return bitmap;
    }
}
