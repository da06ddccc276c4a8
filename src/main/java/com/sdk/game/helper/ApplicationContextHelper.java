/*
 * One shared holder for a context. getApplicationContext returns null until setApplicationContext
 * has been called.
 */
package com.sdk.game.helper;

import android.content.Context;

/**
 * Holds the application context for code that has no activity at hand.
 */
public class ApplicationContextHelper {
    /**
     * The instance is created when the class loads, so getInstance never returns null.
     */
    private static final ApplicationContextHelper sInstance = new ApplicationContextHelper();
    private Context mApplicationContext;

    public static ApplicationContextHelper getInstance() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setApplicationContext(Context context) {
        mApplicationContext = context;
    }
}
