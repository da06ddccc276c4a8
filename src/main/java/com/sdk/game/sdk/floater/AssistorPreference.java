/*
 * Stores int values in a private preference file of the application, keyed by strings the caller
 * builds.
 */
package com.sdk.game.sdk.floater;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the user left the assistor button, per activity and orientation (Assistor builds the keys).
 */
public class AssistorPreference {
    private static final String PREFERENCE_NAME = "xmsdk_assistor";

    public static int get(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void set(Context context, String key, int value) {
        // apply writes to disk in the background; a get right afterwards already sees the new
        // value in memory.
        preferences(context).edit().putInt(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
