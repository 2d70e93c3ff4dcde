package com.cydelix.tangmeeting.util.market;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks whether the payment apps are installed.
 */
public class PayAppUtil {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private PayAppUtil() {
    }

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, ALIPAY_PACKAGE);
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    /**
     * On Android 11 and later the package must be listed in the manifest's queries to be seen.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
