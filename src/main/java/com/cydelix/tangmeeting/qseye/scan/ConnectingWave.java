/*
 * Draws one circle centred in the view: a translucent light-blue fill under a thin blue outline,
 * both at the same radius. The paints are rebuilt on every draw, and the view keeps no state
 * except the context used for color and dp lookups.
 */
package com.cydelix.tangmeeting.qseye.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.CommonUtil;

public class ConnectingWave extends View {

    private Context mContext;

    public ConnectingWave(Context context) {
        super(context);
        init(context);
    }

    public ConnectingWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectingWave(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();//画笔
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(mContext, R.color.gnet_qseye_blue));
        paint.setStrokeWidth(CommonUtil.getPixelFromDp(mContext, 0.5f));

        float width = getWidth();
        float height = getHeight();
        // For example, a 100x60 view gives radius 30 and centre (50, 30), and the radius is then
        // reduced to 27 below.
        float radius = Math.min(width, height) / 2;
        float centerX = width / 2;
        float centerY = height / 2;

        int aaBlue = Color.argb(255, 126, 169, 253);
        Paint paintBlue = new Paint();//画笔
        paintBlue.setStyle(Paint.Style.FILL);
        // Shrinking the radius by 3 pixels keeps the stroked edge inside the view bounds, so it is
        // not clipped at the sides.
        radius = radius - 3;
        paintBlue.setColor(aaBlue);
        // Applied after setColor, this replaces the color's full alpha with 76 out of 255, about
        // 30% opacity.
        paintBlue.setAlpha(76);
        canvas.drawCircle(centerX, centerY, radius, paintBlue);

        // The outline is drawn second so it sits on top of the fill.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
