package com.cydelix.reference.skin.manager.loader;

import android.content.Context;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.skin.manager.SkinConfig;
import com.cydelix.tangmeeting.util.SharedUtils;

/**
 * Holds the skin in use. Only the default (built-in) theme is supported.
 */
public class SkinManager {
    private static final String TAG = "SkinManager";
    private static volatile SkinManager instance;
    private Context context;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Goes back to the app's own resources: forgets any stored custom skin.
     */
    public void restoreDefaultTheme() {
        LogUtil.i(TAG, "restoreDefaultTheme");
        if (context != null) {
            SharedUtils.put(context, SkinConfig.PREF_CUSTOM_SKIN_PATH, null);
        }
    }
}
