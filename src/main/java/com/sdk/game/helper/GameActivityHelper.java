/*
 * Keeps the game activity in a weak reference inside an eagerly built singleton, so a finished
 * activity can still be collected.
 */
package com.sdk.game.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the game's activity that init was called with, without keeping it alive.
 */
public class GameActivityHelper {
    private static final GameActivityHelper sInstance = new GameActivityHelper();
    /**
     * The reference starts empty rather than null, so the field itself is never null.
     */
    private WeakReference<Activity> mGameActivity = new WeakReference<>(null);

    public static GameActivityHelper getInstance() {
        return sInstance;
    }

    public void setGameActivity(Activity activity) {
        mGameActivity = new WeakReference<>(activity);
    }
}
