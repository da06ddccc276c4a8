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

    public static int id(Context context, String paramString) {
        return getIdentifier(context, paramString, "id");
    }

    public static int string(Context context, String paramString) {
        return getIdentifier(context, paramString, "string");
    }


    public static int color(Context context, String paramString) {
        return getIdentifier(context, paramString, "color");
    }

    public static int mipmap(Context context, String paramString) {
        return getIdentifier(context, paramString, "mipmap");
    }

    public static int drawable(Context context, String paramString) {
        return getIdentifier(context, paramString, "drawable");
    }

    public static int layout(Context context, String paramString) {
        return getIdentifier(context, paramString, "layout");
    }

    public static int dimen(Context context, String paramString) {
        return getIdentifier(context, paramString, "dimen");
    }

    public static int style(Context context, String paramString) {
        return getIdentifier(context, paramString, "style");
    }

    public static int raw(Context context, String paramString) {
        return getIdentifier(context, paramString, "raw");
    }


    public static int anim(Context context, String paramString) {
        return getIdentifier(context, paramString, "anim");
    }

    public static int attr(Context context, String paramString) {
        return getIdentifier(context, paramString, "attr");
    }


    public static final int[] getStyleableIntArray(Context context, String paramString) {
        if (context == null) {
            return null;
        }
        // Reads the generated R$styleable class of the app package by reflection, so the argument
        // must match a field name exactly.
        String str = context.getPackageName() + ".R$styleable";
        try {
            Class localClass = Class.forName(str);
            Field localField = localClass.getDeclaredField(paramString);
            int[] arrayOfInt = (int[]) localField.get(null);
            return arrayOfInt;
        } catch (Throwable localThrowable) {
        }
        // Any failure, whether a missing class, a missing field or a wrong type, returns null.
        return null;
    }

    public static final int getStyleableIntArrayIndex(Context context, String paramString) {
        if (context == null) {
            return -1;
        }
        String str = context.getPackageName() + ".R$styleable";
        try {
            Class localClass = Class.forName(str);
            Field localField = localClass.getDeclaredField(paramString);
            // The field must hold an int. Attribute indexes start at 0, so every failure returns -1.
            int i = ((Integer) localField.get(null)).intValue();
            return i;
        } catch (Throwable localThrowable) {
        }
        return -1;
    }

    public static int getColor(Context paramContext, String paramString) {
        // A null context throws NullPointerException here, unlike the styleable lookups, which
        // return a default.
        Resources localResources = paramContext.getResources();
        int i = color(paramContext, paramString);
        // getIdentifier returns 0 only for an unknown name. Callers still get 0 in that case,
        // which is also the fully transparent color value.
        if (i != 0) {
            int j = localResources.getColor(i);
            return j;
        }
        return 0;
    }

    public static Drawable getDrawable(Context paramContext, String paramString) {
        Resources localResources = paramContext.getResources();
        int i = drawable(paramContext, paramString);
        if (i != 0) {
            Drawable localDrawable = localResources.getDrawable(i);
            return localDrawable;
        }
        // A null result means no drawable of that name exists in the app package.
        return null;
    }

    public static String getString(Context paramContext, String paramString) {
        Resources localResources = paramContext.getResources();
        int i = string(paramContext, paramString);
        if (i != 0) {
            String str = localResources.getString(i);
            return str;
        }
        // A null result means no string of that name exists in the app package.
        return null;
    }


    /**
     * Names are looked up in the package from getPackageName, so resources must be merged into
     * that package. An unknown name or type returns 0 and is logged.
     */
    private static int getIdentifier(Context paramContext, String paramString1, String paramString2) {
        Resources localResources = paramContext.getResources();
        String str = paramContext.getPackageName();
        int i = localResources.getIdentifier(paramString1, paramString2, str);
        return getIdentifier(paramString1, paramString2, i);
    }

    private static int getIdentifier(String paramString1, String paramString2, int paramInt) {
        if (paramInt == 0) {
            Log.e(TAG, "#* EE: resource " + paramString1 + ", type " + paramString2 + ", undefined.");
        }
        return paramInt;
    }
}
