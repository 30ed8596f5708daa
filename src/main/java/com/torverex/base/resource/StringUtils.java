/*
 * Null-tolerant string checks. Null counts as empty, normalize() maps null to an empty string, and
 * isTrue() accepts "true" in any letter case but never null.
 */
package com.torverex.base.resource;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Trimmed, and never null. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /** "true" in any case. */
    public static boolean isTrue(String s) {
        return "true".equalsIgnoreCase(s);
    }

    /** Equal, or both null. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
