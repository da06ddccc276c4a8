/*
 * Converts dp to pixels and reads screen, status-bar and navigation-bar sizes. Most methods use
 * the context's resource display metrics, which give the area the app gets. getRealHight and
 * hasSoftKeys read the display's real metrics through the window manager. The bar heights come
 * from the system's own dimension resources.
 */
package com.sdk.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels, read from the context's display metrics.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int widthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int heightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The full display height, system bars included.
     */
    public static int getRealHight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int statusBarHeight(Context context) {
        return dimension(context, "status_bar_height");
    }

    public static int navigationBarHeight(Context context) {
        return dimension(context, "navigation_bar_height");
    }

    private static int dimension(Context context, String name) {
        Resources resources = context.getResources();
        // Looks up the framework dimen by name. An id of 0 means the system has no such resource,
        // and 0 is returned instead of throwing.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the real display is larger than the part the app gets, i.e. a navigation bar
     * takes room.
     */
    public static boolean hasSoftKeys(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        wm.getDefaultDisplay().getMetrics(shown);
        // Real 1080x2340 against 1080x2214 given to the app gives true. Equal sizes give false.
        return real.widthPixels > shown.widthPixels || real.heightPixels > shown.heightPixels;
    }

    public static boolean isActivityFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
