/*
 * Gathers identifiers plus display, version and locale details from Android's settings, package
 * manager and resources. Failures become fallbacks rather than exceptions: an empty ANDROID_ID
 * falls back to Hardware.getUUID, and unreadable package info gives an empty string.
 */
package com.sdk.game.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device and app details sent with every request.
 */
public class ContextUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.length() == 0 ? Hardware.getUUID(context) : id;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Apps may no longer read the IMEI: the device id stands in for it.
     */
    public static String getIMEI(Context context) {
        // Callers that send both the device id and this value send the same id twice.
        return getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Unreadable package info gives an empty string, not "0". A versionCode of 12 gives "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up this app's own package. Any failure yields null, which both version getters
            // turn into an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getResolutionAsString(Context context) {
        // Reads the resources' display metrics, so the values follow the current orientation, e.g.
        // "1080x2340" in portrait.
        return ScreenUtil.widthPixels(context) + "x" + ScreenUtil.heightPixels(context);
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // An English (US) locale gives "en-US". A locale without a country gives "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
