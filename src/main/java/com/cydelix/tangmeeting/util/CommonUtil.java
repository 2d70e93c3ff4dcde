package com.cydelix.tangmeeting.util;

import android.content.Context;

public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * Converts dp to whole pixels with the screen density, rounded to the nearest pixel.
     */
    public static int getPixelFromDp(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
