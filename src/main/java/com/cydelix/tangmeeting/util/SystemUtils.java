/*
 * Reads this app's package name, version name, label and icon id, and puts plain text on the
 * system clipboard. getAppVersion and getAppPackname use TangSdkApp's application context; the
 * other methods use the context passed in.
 */
package com.cydelix.tangmeeting.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cydelix.TangSdkApp;
import com.cydelix.net.utils.LogUtil;

/**
 * Facts about the running app, and the clipboard.
 */
public class SystemUtils {
    private static final String TAG = "SystemUtils";

    private SystemUtils() {
    }

    /**
     * The versionName of this app, or "" when it cannot be read.
     */
    public static String getAppVersion() {
        Context context = TangSdkApp.getAppContext();
        try {
            // Flags 0 ask for the basic PackageInfo, which already holds versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A manifest may give no versionName, so null becomes "" and callers never get null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppVersion->" + e.getMessage(), e);
            return "";
        }
    }

    public static String getAppPackname() {
        return TangSdkApp.getAppContext().getPackageName();
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // loadLabel uses the manifest label, or the package name when no label is set.
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * The resource id of the app icon the manifest declares.
     */
    public static int getAppIcon(Context context) {
        // Zero when the manifest sets no icon.
        return context.getApplicationInfo().icon;
    }

    public static void copyText(Context context, String text) {
        // Without a clipboard service, a warning is logged and the text is not copied.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            LogUtil.w(TAG, "copyText->no clipboard service");
            return;
        }
        // "text" is only the clip's description. Setting the primary clip replaces whatever was
        // copied before.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
