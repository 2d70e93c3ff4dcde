/*
 * Static helpers that read the screen size in pixels, either from the display metrics of the
 * context's resources or from the default display of the window service; the class holds no state.
 */
package com.cydelix.tangmeeting.meeting.sharevideo.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 播放器工具类
 */
public class GnetPlayerUtil {

    /**
     * The private constructor keeps the class from being instantiated, so its helpers are only
     * called statically.
     */
    private GnetPlayerUtil() {
    }

    /**
     * @return 屏幕宽度（像素），取自显示参数
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * @return 屏幕高度（像素），取自显示参数
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 屏幕尺寸，x 为宽，y 为高。Without a WindowManager the display metrics are used.
     */
    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            // getSize fills the given point in place, with x as the width and y as the height.
            display.getSize(point);
        } else {
            point.x = getScreenWidth(context);
            point.y = getScreenHeight(context);
        }
        return point;
    }
}
