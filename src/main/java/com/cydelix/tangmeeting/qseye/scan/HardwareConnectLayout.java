/*
 * Shows the connection state of one selected device: its name, a status line, a cancel button,
 * fail and success indicators, and two pulsing wave views. Callers begin with startConnect, which
 * sets the name and enters the connecting state, then report the outcome through
 * updateConnectStatus. The connecting state starts both wave animations, and the connected and
 * failed states cancel them. The cancel button also cancels them before it notifies the
 * ActionListener. The animator sets are built on the first start and reused afterwards.
 */
package com.cydelix.tangmeeting.qseye.scan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.R;

public class HardwareConnectLayout extends FrameLayout {

    private ImageView hardwareView;
    private TextView hardwareNameText;

    private TextView connectStatusText;

    private View btnCancel;
    private View connectWave1;
    private View connectWave2;

    private AnimatorSet animatorSet1;
    private AnimatorSet animatorSet2;

    private View connectFailTip;
    private View connectSuccessImg;

    /**
     * This listener is optional; the cancel handler checks it for null before calling it.
     */
    private ActionListener actionListener;

    public HardwareConnectLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HardwareConnectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HardwareConnectLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // FrameLayout, so the findViewById calls below search those children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.gnet_layout_hardware_container, this);
        connectWave1 = contentView.findViewById(R.id.gnet_connect_wave1);
        connectWave2 = contentView.findViewById(R.id.gnet_connect_wave2);
        hardwareView = contentView.findViewById(R.id.gnet_connect_view);
        connectStatusText = contentView.findViewById(R.id.gnet_hardware_connect_status);
        hardwareNameText = contentView.findViewById(R.id.gnet_hardware_connect_name);
        btnCancel = contentView.findViewById(R.id.gnet_hardware_connect_cancel);
        connectFailTip = contentView.findViewById(R.id.gnet_hardware_connect_fail_tip);
        connectSuccessImg = contentView.findViewById(R.id.gnet_hardware_connect_success_img);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animations stop first, so they halt even when no listener is set.
                stopAnim();
                if (actionListener != null)
                    actionListener.cancelClicked();
            }
        });
    }

    public void setHardwareName(String name) {
        hardwareNameText.setText(name);
    }

    /**
     * @param status
     * 0: connecting;
     * 1: connected
     * 2: connect failed
     */
    public void updateConnectStatus(int status) {
        // A value other than 0, 1 or 2 matches no case and leaves every view unchanged. Status 2
        // does not touch the cancel button's visibility, so the button keeps whatever state the
        // previous status gave it.
        switch (status) {
            case 0:
                connectStatusText.setText(TangSdkApp.getAppContext().getString(R.string
                        .gnet_qseye_scan_connecting));
                connectStatusText.setTextColor(getResources().getColor(R.color.gnet_text_title));
                btnCancel.setVisibility(View.VISIBLE);
                connectFailTip.setVisibility(View.GONE);
                connectSuccessImg.setVisibility(View.GONE);
                // Because the animations start here, every return to status 0 restarts the waves.
                startAnim();
                break;
            case 1:
                connectStatusText.setText(TangSdkApp.getAppContext().getString(R
                        .string.gnet_qseye_scan_connected));
                connectStatusText.setTextColor(getResources().getColor(R.color.gnet_colorGreen));
                btnCancel.setVisibility(View.GONE);
                connectFailTip.setVisibility(View.GONE);
                connectSuccessImg.setVisibility(View.VISIBLE);
                stopAnim();
                break;
            case 2:
                connectStatusText.setText(TangSdkApp.getAppContext().getString(R.string.gnet_qseye_scan_connect_failed));
                connectStatusText.setTextColor(getResources().getColor(R.color.gnet_color_warning));
                connectFailTip.setVisibility(View.VISIBLE);
                connectSuccessImg.setVisibility(View.GONE);
                stopAnim();
                break;
        }
    }

    public void startConnect(String name) {
        setHardwareName(name);
        updateConnectStatus(0);
    }


    public void startAnim() {
        // The set is built only once, and later calls restart the same set. Scale X and Y run
        // together from 1 to 1.6. With REVERSE and a 1000 ms duration, each full pulse out and
        // back takes 2 seconds, and it repeats until cancelled.
        if (animatorSet1 == null) {
            ObjectAnimator wave1ScaleY = ObjectAnimator.ofFloat(connectWave1, "scaleY", 1f, 1.6f);
            wave1ScaleY.setRepeatCount(ValueAnimator.INFINITE);
            wave1ScaleY.setRepeatMode(ValueAnimator.REVERSE);
            wave1ScaleY.setDuration(1000);

            ObjectAnimator wave1ScaleX = ObjectAnimator.ofFloat(connectWave1, "scaleX", 1f, 1.6f);
            wave1ScaleX.setDuration(1000);
            wave1ScaleX.setRepeatCount(ValueAnimator.INFINITE);
            wave1ScaleX.setRepeatMode(ValueAnimator.REVERSE);

            animatorSet1 = new AnimatorSet();
            animatorSet1.play(wave1ScaleY).with(wave1ScaleX);
        }
        animatorSet1.start();

        // The second wave grows less, only to 1.3.
        if (animatorSet2 == null) {
            ObjectAnimator wave2ScaleY = ObjectAnimator.ofFloat(connectWave2, "scaleY", 1f, 1.3f);
            wave2ScaleY.setRepeatCount(ValueAnimator.INFINITE);
            wave2ScaleY.setRepeatMode(ValueAnimator.REVERSE);
            wave2ScaleY.setDuration(1000);

            ObjectAnimator wave2ScaleX = ObjectAnimator.ofFloat(connectWave2, "scaleX", 1f, 1.3f);
            wave2ScaleX.setDuration(1000);
            wave2ScaleX.setRepeatCount(ValueAnimator.INFINITE);
            wave2ScaleX.setRepeatMode(ValueAnimator.REVERSE);

            animatorSet2 = new AnimatorSet();
            animatorSet2.play(wave2ScaleY).with(wave2ScaleX);

            // The start delay is stored on the set, so every restart of the second wave also
            // begins 300 ms late. This keeps the two rings pulsing out of step.
            animatorSet2.setStartDelay(300);
        }
        animatorSet2.start();
    }

    /**
     * Each set stays null until startAnim first runs, which is why both checks are needed.
     * Cancelling leaves the waves at whatever scale they had reached.
     */
    public void stopAnim() {
        if (animatorSet1 != null)
            animatorSet1.cancel();
        if (animatorSet2 != null)
            animatorSet2.cancel();
    }

    /**
     * Receives the cancel button's click, after the wave animations have been stopped.
     */
    public interface ActionListener {
        void cancelClicked();
    }
}
