/*
 * Answers whether the device's API level is at least Marshmallow (23) or KitKat (19).
 */
package com.cydelix.tangmeeting.util;

import android.os.Build;

public class AndroidVersion {

    private AndroidVersion() {
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
