/*
 * Null-tolerant equality, and a hash over several values combined in order by Arrays.hashCode.
 */
package com.torverex.base.resource;

import java.util.Arrays;

public class ObjectUtils {

    /** Equal, or both null. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
