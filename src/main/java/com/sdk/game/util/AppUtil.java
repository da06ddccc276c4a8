/*
 * Wraps one private SharedPreferences file for the SDK. The typed put or get is chosen by the
 * runtime class of the value or of the default. Writes use apply, so the new value is visible in
 * memory at once while the disk write finishes later. A key has to be read with the same type it
 * was written with, or SharedPreferences throws ClassCastException.
 */
package com.sdk.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small stored items in the SDK's shared preferences. The default value given to getItem names
 * the type read: String, Boolean, Long or Integer.
 */
public class AppUtil {
    private static final String PREFERENCES_NAME = "xmsdk_app";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setItem(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything other than Boolean, Long or Integer is stored as text. null becomes an
            // empty string and a Double 1.5 becomes "1.5", which reads back only as a String.
            editor.putString(key, value == null ? "" : String.valueOf(value));
        }
        editor.apply();
    }

    public static Object getItem(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // A String, a Double or a null default all end up here. A null default gives null for a
        // missing key.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void removeItem(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    public static int dp2Px(int dp, Context context) {
        // Parameter order is the reverse of ScreenUtil.dip2px. The result is rounded to the
        // nearest pixel there.
        return ScreenUtil.dip2px(context, dp);
    }
}
