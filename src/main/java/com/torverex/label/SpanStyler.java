/*
 * Applies a small subset of inline CSS, color and font-size, to a range of a
 * SpannableStringBuilder. applyStyle parses the declaration text into a map. A color value
 * starting with @ is looked up as an Android system color resource; any other value goes through
 * ColorParser. The color span covers only the parts of the range not already colored, and
 * font-size becomes an absolute size span in dp.
 */
package com.torverex.label;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.torverex.base.resource.ColorParser;
import com.torverex.base.resource.StringUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SpanStyler {

    public static void applyStyle(SpannableStringBuilder builder, String cssText, int start, int end) {
        Map<String, String> styles = new HashMap<String, String>();

        String[] styleList = cssText.split(";");
        for (String style : styleList) {
            // A piece is kept only if it splits into exactly two parts: "color:red" is kept, while
            // "a:b:c" and the empty piece after a trailing semicolon are dropped. Later duplicates
            // overwrite earlier ones.
            String[] keyValue = style.split(":");
            if (keyValue.length == 2) {
                styles.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }

        String color = styles.get("color");
        String fontSize = styles.get("font-size");

        // inherit adds no span, so the text keeps whatever color surrounds it.
        if (!TextUtils.isEmpty(color) && !StringUtils.isEqual("inherit", color)) {
            if (color.startsWith("@")) {
                String colorId = color.substring(1);
                // Only android system colors are searched; an unknown name gives id 0 and no span
                // is added.
                int id = Resources.getSystem().getIdentifier(colorId, "color", "android");
                if (id != 0) {
                    applyColorSpan(builder, start, end, Resources.getSystem().getColor(id));
                }
            } else {
                int colorValue = ColorParser.parseColor(color);
                applyColorSpan(builder, start, end, colorValue);
            }
        }

        if (!TextUtils.isEmpty(fontSize)) {
            // Only the text before "px" is parsed, and the result is truncated: "14.5px" becomes
            // 14, and a value without px is parsed whole.
            int fontSizeValue = (int) Float.parseFloat(fontSize.split("px")[0]);
            builder.setSpan(new AbsoluteSizeSpan(fontSizeValue, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // Colors only the parts of [start, end) that are not already covered by a ForegroundColorSpan
    private static void applyColorSpan(final SpannableStringBuilder builder, int start, int end, int colorValue) {
        ForegroundColorSpan[] foregroundSpans = builder.getSpans(start, end, ForegroundColorSpan.class);

        int length = foregroundSpans.length;

        if (length == 0) {
            builder.setSpan(new ForegroundColorSpan(colorValue), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Sorting by start lets the gaps between existing spans be filled from left to right.
            Arrays.sort(foregroundSpans, new Comparator<ForegroundColorSpan>() {
                @Override
                public int compare(ForegroundColorSpan o1, ForegroundColorSpan o2) {
                    return builder.getSpanStart(o1) - builder.getSpanStart(o2);
                }
            });

            // Example: for the range [0,10) with existing spans [2,4) and [6,8), this line adds
            // [0,2), the next adds [8,10), and the loop adds [4,6).
            builder.setSpan(new ForegroundColorSpan(colorValue), start, builder.getSpanStart(foregroundSpans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(colorValue), builder.getSpanEnd(foregroundSpans[length - 1]), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            for (int index = 1; index < length; index++) {
                builder.setSpan(new ForegroundColorSpan(colorValue), builder.getSpanEnd(foregroundSpans[index - 1]), builder.getSpanStart(foregroundSpans[index]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

}
