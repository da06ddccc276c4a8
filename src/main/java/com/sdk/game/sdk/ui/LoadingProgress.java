/*
 * Adds no behaviour of its own: the constructor forwards context, theme and listener unchanged to
 * LoadingProgress2, whose code does all the work.
 */
package com.sdk.game.sdk.ui;

import android.content.Context;

/**
 * The loading dialog every BaseActivity shows during a request. It is LoadingProgress2 under the
 * name BaseActivity uses; LoadingProgress.LoadingProgressListener is LoadingProgress2's listener.
 */
public class LoadingProgress extends LoadingProgress2 {

    public LoadingProgress(Context context, int theme, LoadingProgressListener listener) {
        super(context, theme, listener);
    }
}
