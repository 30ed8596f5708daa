/*
 * Maps a border style name to a dash pattern starting at phase 0. "dashed" gives 8 on and 4 off,
 * "dotted" gives 2 on and 2 off, and any other style, null included, gives null.
 */
package com.torverex.report.module.utils;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

/** The path effect of a border style: dashes and dots; solid and double lines have none. */
public class DashEffects {

    public static PathEffect createPathEffect(String style) {
        if ("dashed".equals(style)) {
            return new DashPathEffect(new float[]{8, 4}, 0);
        }
        if ("dotted".equals(style)) {
            return new DashPathEffect(new float[]{2, 2}, 0);
        }
        return null;
    }
}
