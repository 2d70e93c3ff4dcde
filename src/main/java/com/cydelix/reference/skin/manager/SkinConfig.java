package com.cydelix.reference.skin.manager;

import android.content.Context;

import com.cydelix.reference.skin.manager.attr.SkinAttr;
import com.cydelix.tangmeeting.util.SharedUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The skin settings: which skin is in use (stored) and which view attributes a skin may change.
 */
public class SkinConfig {
    public static final String PREF_CUSTOM_SKIN_PATH = "skin_custom_path";
    public static final String DEFAULT_SKIN = "skin_default";

    private static final Map<String, SkinAttr> supportAttrs = new HashMap<>();

    private SkinConfig() {
    }

    public static void addSupportAttr(String attrName, SkinAttr skinAttr) {
        supportAttrs.put(attrName, skinAttr);
    }

    /**
     * True while no custom skin is stored.
     */
    public static boolean isDefaultSkin(Context context) {
        return DEFAULT_SKIN.equals(SharedUtils.get(context, PREF_CUSTOM_SKIN_PATH, DEFAULT_SKIN));
    }
}
