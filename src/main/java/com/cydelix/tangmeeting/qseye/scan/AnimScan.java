/*
 * Draws a fixed radar-style scan shape: an indicator line running right from a centre point, plus
 * a quarter-circle wedge filled with a blue-to-translucent gradient. init builds the two paints
 * once, and every draw reuses them. The line paint is a solid 1dp blue. The wedge paint gets a new
 * gradient shader on each onDraw, because the gradient's coordinates depend on the current size.
 * The centre sits at 45% of the height, the same factor HardwareContainer uses for its ring.
 */
package com.cydelix.tangmeeting.qseye.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.CommonUtil;

public class AnimScan extends View {
    private Context mContext;
    private Paint borderPaint;
    private Paint gradientPaint;

    public AnimScan(Context context) {
        super(context);
        this.mContext = context;
        init();
    }


    public AnimScan(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Both constructors call this only after storing the context, because the color and dp lookups
     * below need it.
     */
    private void init() {

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(ContextCompat.getColor(mContext, R.color.gnet_qseye_blue));
        borderPaint.setStrokeWidth(CommonUtil.getPixelFromDp(mContext, 1));
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        // The radius is half the shorter side; for example, a 300x400 view gives radius 150 and
        // centre (150, 180).
        float radius = Math.min(width, height) / 2f;
        float centerX = width / 2f;
        float centerY = height * 0.45f;

        // Angles run clockwise from three o'clock, so 270 with a 90 sweep fills the top-right
        // quadrant, from twelve o'clock down to the indicator line.
        float startAngle = 270;
        float sweepAngle = 90;

        //draw the indicator
        canvas.drawLine(centerX, centerY, centerX + radius, centerY, borderPaint);
        // The arc has its own paint, so this alpha and the shader below never reach the line.
        gradientPaint.setAlpha(123);

        //draw the gradient bg scan
        float inset = CommonUtil.getPixelFromDp(mContext, 4);
        // The wedge is inset 4dp from the line's length, so the line's tip reaches slightly past
        // the arc.
        float arcRadius = radius - inset;
        RectF oval = new RectF(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);

        // The gradient runs from blue at a point below and right of the centre to translucent at
        // the centre. CLAMP keeps the end colors beyond that segment, so the wedge is blue at its
        // right edge and fades toward its top and centre.
        LinearGradient gradient = new LinearGradient(oval.right - arcRadius * 0.2f,
                                                     centerY + arcRadius * 0.4f,
                                                     centerX,
                                                     centerY,
                                                     ContextCompat.getColor(mContext,
                                                                            R.color.gnet_qseye_blue),
                                                     ContextCompat.getColor(mContext,
                                                                            R.color.gnet_color_translucent), Shader.TileMode.CLAMP);

        gradientPaint.setShader(gradient);
        // Passing true for useCenter closes the arc through the centre, which gives a pie wedge
        // rather than a bare curve.
        canvas.drawArc(oval, startAngle, sweepAngle, true, gradientPaint);
    }
}
