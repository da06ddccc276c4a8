/*
 * An eagerly built singleton that holds the context used for reports.
 */
package com.sdk.game.helper;

import android.content.Context;

/**
 * Keeps the application context that reports are sent with; init is called once per SDK init.
 */
public class ReportManager {
    private static final ReportManager sInstance = new ReportManager();
    private Context mContext;

    public static ReportManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept rather than the context passed in, so an activity given
        // to init is not held.
        mContext = context.getApplicationContext();
    }
}
