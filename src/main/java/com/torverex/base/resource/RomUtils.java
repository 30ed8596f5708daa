/*
 * Detects vendor Android builds from Build fields and system properties. System properties are
 * read through reflection on android.os.SystemProperties. Any failure there yields an empty
 * string, which every check treats as absent. The status-bar helpers combine the version name and
 * version code properties to choose between the standard light status bar flag and a translucent
 * status bar.
 */
package com.torverex.base.resource;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs, from the build fields and system properties.
 */
public class RomUtils {

    /** Meizu's Flyme. */
    public static boolean isFlyme() {
        // String.valueOf turns a null Build.DISPLAY into "null", so this check never throws.
        return String.valueOf(Build.DISPLAY).toLowerCase().contains("flyme");
    }

    /** Xiaomi's MIUI. */
    public static boolean isMiui() {
        return StringUtils.isNotEmpty(getProperty("ro.miui.ui.version.name"));
    }

    /** MIUI 9 (version code 7) and later honour View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. */
    public static boolean supportsStandardLightStatusBar() {
        try {
            // A missing or empty property fails to parse and counts as unsupported; "8" passes and
            // "6" does not.
            return Integer.parseInt(getProperty("ro.miui.ui.version.code")) >= 7;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Older MIUI draws its own dark icons only over a translucent status bar. */
    public static boolean prefersTranslucentStatus() {
        return isMiui() && !supportsStandardLightStatusBar();
    }

    /** The two brands whose share sheets need explicit targets. */
    public static class Brand {

        public static boolean isHuawei() {
            return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
        }

        public static boolean isXiaomi() {
            return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }
    }

    public static class Oppo {

        public static boolean isColorOs() {
            return StringUtils.isNotEmpty(getProperty("ro.build.version.opporom"));
        }

        public static boolean isRealmeOs() {
            return StringUtils.isNotEmpty(getProperty("ro.build.version.realmeui"));
        }
    }

    static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
