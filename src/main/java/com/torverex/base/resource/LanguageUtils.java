/*
 * Keeps the app's chosen language as a language-COUNTRY tag in private preferences and turns it
 * into a Locale for resources and contexts. init() copies the saved tag into a static field, and
 * saveLanguage() also updates that field, so currentLocale() needs no context. getLanguage() reads
 * the preferences on every call and falls back to currentLocale(). updateLocale() changes the
 * given context's resources and the JVM default in place, while wrapContext() builds a new context
 * with the locale and leaves the base untouched.
 */
package com.torverex.base.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The app's language, saved as a "language-COUNTRY" tag such as "zh-CN". Without a saved language
 * the system locale is used.
 */
public class LanguageUtils {
    private static final String PREFS = "language";
    private static final String KEY = "language";

    /**
     * Cached tag. It stays null until init() or saveLanguage() runs, and while it is null or empty
     * currentLocale() gives the system default.
     */
    private static String sLanguage;

    /** Reads the saved language through the application context. */
    public static void init() {
        Context context = AppContextHolder.getContext();
        sLanguage = context == null ? null : prefs(context).getString(KEY, null);
    }

    public static Locale currentLocale() {
        return StringUtils.isEmpty(sLanguage) ? Locale.getDefault() : toLocale(sLanguage);
    }

    public static String getLanguage(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        String language = context == null ? null : prefs(context).getString(KEY, null);
        if (StringUtils.isEmpty(language)) {
            Locale locale = currentLocale();
            // The fallback is built from currentLocale(). For example, a default of en_US gives
            // "en-US", and a locale with no country gives "en-", which toLocale() reads back as
            // language en with an empty country.
            language = locale.getLanguage() + "-" + locale.getCountry();
        }
        return language;
    }

    public static Locale getLocale(Context context) {
        return toLocale(getLanguage(context));
    }

    public static void saveLanguage(Context context, String language) {
        sLanguage = language;
        if (context != null) {
            prefs(context).edit().putString(KEY, language).apply();
        }
    }

    /** Puts the language into the context's resources at once (needed below API 24). */
    public static void updateLocale(Context context, String language) {
        if (context == null || StringUtils.isEmpty(language)) {
            return;
        }
        Locale locale = toLocale(language);
        // This sets the process-wide default too, so later Locale.getDefault() calls see this
        // language, including currentLocale() when nothing is saved.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Context wrapContext(Context base, Locale locale) {
        // createConfigurationContext and Configuration.setLocale need API 17, so older devices
        // keep the base context.
        if (locale == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    private static Locale toLocale(String language) {
        // Splits once on '-' or '_'. "zh-CN" and "zh_CN" both give language zh and country CN, and
        // "zh" alone gives an empty country.
        String[] parts = language.split("[-_]", 2);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
