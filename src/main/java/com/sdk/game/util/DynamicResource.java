/*
 * Looks up resources by name at run time instead of through compiled R constants. Each typed
 * helper passes a resource type string to getIdentifier, which asks Resources for the ID under the
 * app's own package name and logs an error when the answer is 0. getColor, getDrawable and
 * getString load the value only when that ID is non-zero. Styleable arrays and attribute indexes
 * are read instead by reflection from the package's generated R$styleable class.
 */
package com.sdk.game.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 反射方式根据约定规则获取资源
 */
public class DynamicResource {
    private final static String TAG = "DynamicResource";

    /**
     * All typed lookups return 0 when no resource of that type has this name, the same value
     * Resources.getIdentifier uses for not found.
     */
    public static int id(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int string(Context context, String name) {
        return getIdentifier(context, name, "string");
    }


    public static int color(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int mipmap(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static int drawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int layout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int dimen(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int style(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int raw(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }


    public static int anim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int attr(Context context, String name) {
        return getIdentifier(context, name, "attr");
    }


    /**
     * Reads a static int[] field with this name from R$styleable, and returns null if the context
     * is null or the class or field can't be found or read.
     */
    public static final int[] getStyleableIntArray(Context context, String name) {
        if (context == null) {
            return null;
        }
        // The class name is built from getPackageName, so the lookup succeeds only when the
        // generated R class sits in a Java package equal to the application's package name.
        String className = context.getPackageName() + ".R$styleable";
        try {
            Class styleableClass = Class.forName(className);
            Field field = styleableClass.getDeclaredField(name);
            return (int[]) field.get(null);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Uses the same reflection as getStyleableIntArray, but reads the field as a boxed Integer.
     */
    public static final int getStyleableIntArrayIndex(Context context, String name) {
        if (context == null) {
            return -1;
        }
        String className = context.getPackageName() + ".R$styleable";
        try {
            Class styleableClass = Class.forName(className);
            Field field = styleableClass.getDeclaredField(name);
            // The field must hold an int. Attribute indexes start at 0, so every failure returns -1.
            return ((Integer) field.get(null)).intValue();
        } catch (Throwable ignored) {
        }
        return -1;
    }

    /**
     * A missing color returns 0, which is also the value of fully transparent black, so callers
     * can't tell the two apart.
     */
    public static int getColor(Context context, String name) {
        Resources resources = context.getResources();
        int resId = color(context, name);
        if (resId != 0) {
            return resources.getColor(resId);
        }
        return 0;
    }

    public static Drawable getDrawable(Context context, String name) {
        Resources resources = context.getResources();
        int resId = drawable(context, name);
        if (resId != 0) {
            return resources.getDrawable(resId);
        }
        return null;
    }

    public static String getString(Context context, String name) {
        Resources resources = context.getResources();
        int resId = string(context, name);
        if (resId != 0) {
            return resources.getString(resId);
        }
        return null;
    }


    private static int getIdentifier(Context context, String name, String type) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int resId = resources.getIdentifier(name, type, packageName);
        return getIdentifier(name, type, resId);
    }

    /**
     * Logs the miss but still returns 0, so callers must check for 0 themselves before passing the
     * ID to Resources.
     */
    private static int getIdentifier(String name, String type, int resId) {
        if (resId == 0) {
            Log.e(TAG, "#* EE: resource " + name + ", type " + type + ", undefined.");
        }
        return resId;
    }
}
