/*
 * Builds a device tile: an image and a "QS_" label that pop in with a 300 ms overshoot animation
 * as soon as the view is constructed. The container attaches a camera with setCameraInfo, which
 * derives the label, and reads the camera and label back on click. Callers can also toggle the
 * label's visibility and apply a scale based on the image.
 */
package com.cydelix.tangmeeting.qseye.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.qseye.CameraInfo;
import com.cydelix.tangmeeting.util.CommonUtil;

public class HardwareView extends LinearLayout {

    private View img;
    private TextView txt;

    private Context mContext;

    private CameraInfo cameraInfo;

    public HardwareView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HardwareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HardwareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * The label is QS_ plus the last six characters of the serial; for example, a ten-character
     * serial gives substring(4, 10). The serial needs at least six characters, or substring
     * throws. A null camera keeps the previous label.
     */
    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
        if (cameraInfo != null) {
            String serialNumber = cameraInfo.getSerialNumber();
            String suffix = serialNumber.substring(serialNumber.length() - 6, serialNumber.length());
            txt.setText("QS_" + suffix);
        }
    }

    /**
     * Returns the displayed label, which is what the container passes to its callback as the name.
     */
    public String getHardwareName() {
        return txt.getText().toString();
    }

    private void init(Context context) {
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_hardware_view, this);

        img = contentView.findViewById(R.id.hardware_view_img);
        txt = contentView.findViewById(R.id.hardware_view_txt);

        // Starting both children at zero alpha and scale lets the animations below grow them to
        // full size. Tension 1 makes them overshoot slightly past 1 before settling.
        img.setAlpha(0f);
        img.setScaleX(0f);
        img.setScaleY(0f);

        txt.setAlpha(0f);
        txt.setScaleX(0f);
        txt.setScaleY(0f);

        img.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator(1f)).start();
        txt.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator(1f)).start();
    }

    public void hideText() {
        txt.setVisibility(GONE);
    }

    public void showText() {
        txt.setVisibility(VISIBLE);
    }

    public void scaleImage() {
        int width = img.getWidth();
        // Scales this whole view so the image's width becomes 150dp. For example, an image 100px
        // wide, at a density where 150dp is 300px, gives scale 3. The image must be laid out
        // first, because its width is the divisor.
        float scale = (CommonUtil.getPixelFromDp(mContext, 150) *1.0f) / (width * 1.0f);
        setScaleX(scale);
        setScaleY(scale);
    }
}
