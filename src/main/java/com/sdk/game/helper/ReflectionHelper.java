/*
 * Wraps Field and Method lookups so that any reflection failure is logged as a warning and becomes
 * a null result.
 */
package com.sdk.game.helper;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads constants and calls methods by name, for platform members that may be missing on an
 * older device. Each gives null when the member is absent.
 */
public class ReflectionHelper {
    private static final String TAG = "ReflectionHelper";

    public static Object getConstantValue(Class<?> clazz, String name) {
        try {
            // getField finds only public fields, inherited ones included, and get(null) requires
            // the field to be static.
            Field field = clazz.getField(name);
            return field.get(null);
        } catch (Exception e) {
            Log.w(TAG, "no constant " + name, e);
            return null;
        }
    }

    public static Object invokeInstanceMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            // getMethod searches the runtime class for a public method whose parameter types match
            // exactly. An exception thrown inside the method is caught as well and also yields
            // null.
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.w(TAG, "no method " + name, e);
            return null;
        }
    }
}
