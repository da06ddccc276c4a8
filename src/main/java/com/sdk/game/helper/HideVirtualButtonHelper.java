/*
 * Switches a window's decor view into immersive full screen by hiding the navigation and status
 * bars. It reads the View.SYSTEM_UI_FLAG_* constants by name through ReflectionHelper, ORs them
 * into one mask and passes it to setSystemUiVisibility, which it also calls by reflection.
 */
package com.sdk.game.helper;

import android.os.Build;
import android.util.Log;
import android.view.View;

/**
 * 隐藏虚拟按键
 */
public class HideVirtualButtonHelper {
    private static final String TAG = HideVirtualButtonHelper.class.getSimpleName();

    /**
     * @see View#SYSTEM_UI_FLAG_HIDE_NAVIGATION
     */
    public static int getSystemUIFlagHideNavigation() {
        // The (int) cast unboxes the reflected value, so the constant must come back as an
        // Integer.
        return (int) ReflectionHelper.getConstantValue(View.class,
                "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
    }

    /**
     * hide virtual button
     */
    public static void hide(View decorView) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY first appeared in KitKat (API 19), so earlier releases
        // return without changing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        try {
            // Builds one bitmask from six flags; only a NullPointerException is caught below, so
            // any other exception from the reflection helper reaches the caller.
            int hideFlag = (int) ReflectionHelper.getConstantValue(View.class,
                    "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION")
                    | (int) ReflectionHelper.getConstantValue(View.class,
                    "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN")
                    | getSystemUIFlagHideNavigation()
                    | (int) ReflectionHelper.getConstantValue(View.class,
                    "SYSTEM_UI_FLAG_FULLSCREEN")
                    | (int) ReflectionHelper.getConstantValue(View.class,
                    "SYSTEM_UI_FLAG_IMMERSIVE_STICKY")
                    | (int) ReflectionHelper.getConstantValue(View.class,
                    "SYSTEM_UI_FLAG_LAYOUT_STABLE");


            ReflectionHelper.invokeInstanceMethod(decorView,
                    "setSystemUiVisibility",
                    new Class[]{int.class},
                    new Object[]{hideFlag});
        } catch (NullPointerException e) {
            Log.e(TAG, "#* EE: HideVirtualButton", e);
        }
    }
}
