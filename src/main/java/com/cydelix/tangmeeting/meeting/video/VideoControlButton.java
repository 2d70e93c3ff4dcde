/*
 * A compound view that inflates two overlay buttons, one to toggle the camera and one to close
 * video, and shows at most one of them at a time. setState picks the visible button and shows or
 * hides the whole view, while clicks are forwarded to an optional ClickListener. userId is only
 * stored for callers to read back.
 */
package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydelix.tangmeeting.R;

public class VideoControlButton extends LinearLayout {

    /**
     * Used as separate values in setState, not combined as bits; any other value changes no view.
     */
    public static final int STATE_CAMERA = 1;
    public static final int STATE_CLOSE  = 1 << 1;
    public static final int STATE_GONE   = 1 << 2;
    /**
     * -1 means setState has not been called yet, so isShowing starts out false.
     */
    private int currentState = -1;

    private View btnToggleCamer;
    private View btnCloseVideo;

    private ClickListener clickListener;
    private long userId;

    public VideoControlButton(Context context) {
        this(context, null);
    }

    public VideoControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.gnet_layout_video_control_btns, this);
        btnToggleCamer = root.findViewById(R.id.vc_toggle_camera);
        btnCloseVideo = root.findViewById(R.id.vc_close_video);
        // Both buttons stay gone until setState chooses one.
        btnToggleCamer.setVisibility(GONE);
        btnCloseVideo.setVisibility(GONE);
        btnToggleCamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before a listener is set are dropped.
                if (clickListener != null) {
                    clickListener.onToggleCameraClicked();
                }
            }
        });
        btnCloseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCloseVideoClicked();
                }
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setState(int state) {

        // Repeating the current state skips the visibility calls.
        if (currentState == state) {
            return;
        }
        switch (state) {

            case STATE_CAMERA:
                btnToggleCamer.setVisibility(VISIBLE);
                btnCloseVideo.setVisibility(GONE);
                show();
                break;
            case STATE_CLOSE:
                btnToggleCamer.setVisibility(GONE);
                btnCloseVideo.setVisibility(VISIBLE);
                show();
                break;
            case STATE_GONE:
                btnToggleCamer.setVisibility(GONE);
                btnCloseVideo.setVisibility(GONE);
                hide();
                break;
        }
        currentState = state;
    }

    public boolean isShowing() {
        return currentState > -1 && currentState != STATE_GONE;
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the hidden view keeps its place in the parent layout.
     */
    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public interface ClickListener {
        void onToggleCameraClicked();
        void onCloseVideoClicked();
    }
}
