/*
 * Stores booleans, ints, longs, floats and strings under keys, and removes a key when it is given
 * null. The overloads with a context read from that context; the overloads without one pass
 * TangSdkApp.getAppContext() on to them.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelix.TangSdkApp;

/**
 * Reads and writes the app's default SharedPreferences. The stored type follows the value given
 * to put, and the type read follows the default given to get (Boolean, Integer, Long, Float,
 * String).
 */
public class SharedUtils {

    private SharedUtils() {
    }

    /**
     * Each call looks the file up again. For package "com.x" the name is "com.x_preferences", the
     * same name Android gives the default preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The default's type chooses the getter, so a key stored with another type makes
     * SharedPreferences throw ClassCastException. For example, get(key, 0) fails on a key that
     * holds a Long.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // A null default or any other type falls back to a string read with the default's toString
        // text. For example, default 1.5d returns "1.5" when the key is absent.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * Each call writes one key with apply, which updates memory at once and writes to disk in the
     * background.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * True for a key stored with any type.
     */
    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static Object get(String key, Object defaultObject) {
        return get(TangSdkApp.getAppContext(), key, defaultObject);
    }

    public static void put(String key, Object object) {
        put(TangSdkApp.getAppContext(), key, object);
    }
}
