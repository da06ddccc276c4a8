/*
 * Loads the SDK's settings once per process, before any activity exists; a ParametersException,
 * such as a missing configure.json, is only logged under MainActivity's tag, so the app still
 * starts.
 */
package com.veldevel.global;

import android.app.Application;
import android.util.Log;

import com.sdk.game.SDK;
import com.sdk.game.open.exception.ParametersException;

/**
 * The game's application: loads the SDK's settings from assets/configure.json before any screen.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            SDK.applicationOnCreate(this);
        } catch (ParametersException e) {
            Log.e(MainActivity.TAG, "SDK settings not loaded", e);
        }
    }
}
