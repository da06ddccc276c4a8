/*
 * Turns a configured language code into a Locale and applies it in one of two ways.
 * changeAppLanguage patches the live resources of a context and of its application.
 * attachBaseContext leaves the context as it is and returns a new one built from a copied
 * configuration.
 */
package com.sdk.game.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Makes the app's resources follow the language that configure.json names.
 */
public class AppLanguageUtils {

    /**
     * Maps a configured code such as "en", "ko", "zh-TW" or "zh_CN" to a locale; empty gives the
     * device's own.
     */
    public static Locale getSupportLanguage(String language) {
        if (language == null || language.length() == 0) {
            return Locale.getDefault();
        }
        // Examples: "zh_CN" splits into ["zh","CN"] and gives zh_CN; "zh-tw" gives zh_TW because
        // the region is upper-cased; "en" gives a language-only locale.
        String[] parts = language.split("[-_]");
        return parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT)) : new Locale(parts[0]);
    }

    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Context app = context.getApplicationContext();
        // The application context has its own Resources, so it is updated too unless it is the
        // very same object.
        if (app != null && app != context) {
            Resources appResources = app.getResources();
            Configuration appConfiguration = appResources.getConfiguration();
            appConfiguration.setLocale(locale);
            appResources.updateConfiguration(appConfiguration, appResources.getDisplayMetrics());
        }
    }

    public static Context attachBaseContext(Context context, String language) {
        // The configuration is copied, so the context's own configuration stays unchanged;
        // createConfigurationContext returns a separate context.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getSupportLanguage(language));
        return context.createConfigurationContext(configuration);
    }
}
