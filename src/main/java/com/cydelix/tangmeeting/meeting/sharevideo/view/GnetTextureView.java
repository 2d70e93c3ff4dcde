package com.cydelix.tangmeeting.meeting.sharevideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

/**
 * Sizes itself to the video's aspect ratio inside the measure specs it gets, and allows for 90/270
 * degree rotation.
 */
public class GnetTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;
    public GnetTextureView(Context context) {
        super(context);
    }

    public void adaptVideoSize(int videoWidth, int videoHeight) {
        // Layout is requested when the width or the height differs from the stored values.
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setRotation(float rotation) {
        // Only a real change triggers a relayout. onMeasure depends on the rotation, because the
        // view is rotated, not the video.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    /**
     * 获得屏幕内变成后的Bitmap
     */
    @Override
    public Bitmap getBitmap() {
    	return super.getBitmap();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = getRotation();
        // 如果使用setRotation旋转了View，那么宽高需要交换，原理是旋转了View,而非视频
        if (rotation == 90 || rotation == 270) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }

        // Until both video dimensions are positive, the default size rules are used.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // Cross-multiplying avoids float division. For a 1920x1080 video in a 1000x1000
                // exact box, 1920*1000 > 1000*1080, so the height becomes 1000*1080/1920 = 562.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                int desiredHeight = width * videoHeight / videoWidth;
                // An AT_MOST height cap can be smaller than the height the ratio needs. In that
                // case the width is shrunk instead, keeping the aspect ratio.
                if (heightSpecMode == MeasureSpec.AT_MOST && desiredHeight > height) {
                    // couldn't match aspect ratio within the constraints
                    width = height * videoWidth / videoHeight;
                } else {
                    height = desiredHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                int desiredWidth = height * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                    // couldn't match aspect ratio within the constraints
                    height = width * videoHeight / videoWidth;
                } else {
                    width = desiredWidth;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                int desiredWidth = videoWidth;
                // With no exact side, the native video size is used, then scaled down to fit any
                // AT_MOST limit.
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > height) {
                    // too tall, decrease the width to keep the aspect ratio
                    desiredWidth = videoWidth * height / videoHeight;
                } else {
                    height = videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                    // too wide, decrease the height to keep the aspect ratio
                    height = videoHeight * width / videoWidth;
                } else {
                    width = desiredWidth;
                }
            }
        }
        // After a 90/270 rotation these values follow the swapped specs, so on screen they match
        // the parent's axes.
        setMeasuredDimension(width, height);
    }
}
