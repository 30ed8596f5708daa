/*
 * Measures the pixel size of text at a given font size, either stacked glyph by glyph or line by
 * line. It can also enlarge that size to the bounding box of the text rotated by a number of
 * degrees. All calls share one static Paint, one Rect and a small TextSize pool.
 */
package com.torverex.report.module.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.util.Pools;

import com.torverex.base.resource.StringUtils;
import com.torverex.report.module.model.TextSize;

/**
 * 文字尺寸测量
 */
public class TextMeasurer {

    private static final Paint paint = new Paint();
    private static final Pools.SimplePool<TextSize> sizePool = new Pools.SimplePool<>(10);
    private static final Rect bounds = new Rect();

    public static TextSize measureText(String text, float fontSize, int align) {
        if (StringUtils.isEmpty(text)) {
            return new TextSize(0, 0);
        } else {
            paint.setTextSize(fontSize);
            double sumWidth;
            double sumHeight;
            // In stacked mode the width is the widest glyph's bounds and the height is the sum of
            // every glyph's bound height, so no spacing between glyphs is included.
            if (align == 1) { // 竖排
                char[] textChars = text.toCharArray();
                sumWidth = 0;
                sumHeight = 0;
                for (int i = 0, l = textChars.length; i < l; i++) {
                    paint.getTextBounds(textChars, i, 1, bounds);
                    sumWidth = Math.max(sumWidth, bounds.width());
                    sumHeight += bounds.height();
                }
            } else {
                text = normalizeNewlines(text);
                // In line mode each line's width comes from measureText and its height from the
                // font ascent. So ab and cd on two lines measure as wide as the wider line and two
                // ascents tall.
                String[] lines = text.split("\n");
                // One pooled holder is reused for every line and returned to the pool afterwards.
                TextSize size = sizePool.acquire();
                if (size == null) {
                    size = new TextSize();
                }
                sumWidth = 0;
                sumHeight = 0;
                for (int i = 0, l = lines.length; i < l; i++) {
                    measureLine(lines[i], fontSize, 0, paint, size);
                    sumWidth = Math.max(sumWidth, size.getWidth());
                    sumHeight += size.getHeight();
                }
                sizePool.release(size);
            }
            return new TextSize(sumWidth, sumHeight);
        }
    }

    private static void measureLine(String text, float fontSize, int rotation, Paint paint, TextSize size) {
        // A font size of zero or less measures as 0×0.
        if (fontSize <= 0) {
            size.setWidth(0);
            size.setHeight(0);
        } else {
            float ascent = Math.abs(paint.ascent());
            double textWidth = paint.measureText(text);

            double radian = Math.toRadians(rotation);
            double cos = Math.abs(Math.cos(radian));
            double sin = Math.abs(Math.sin(radian));
            // Width is textWidth·cos + ascent·sin, so at 90 degrees a line takes its ascent as
            // width and its text width as height. measureText always passes 0 here, which leaves
            // width as the text width and height as the ascent.
            size.setWidth(textWidth * cos + ascent * sin);
            size.setHeight(textWidth * sin + ascent * cos);
        }
    }

    public static String normalizeNewlines(String text) {
        if (StringUtils.isEmpty(text)) return text;
        // Replaces each literal sequence of two backslashes followed by n with a real newline, so
        // those sequences split the text into lines.
        return text.replace("\\\\n", "\n");
    }

    public static TextSize measureRotated(String text, float fontSize, int rotation) {
        TextSize size = measureText(text, fontSize, 0);
        return rotateSize(size, rotation);
    }

    private static TextSize rotateSize(TextSize size, int rotation) {
        // Rotation 0 returns the same object. Otherwise the result is the bounding box of the
        // rotated rectangle: 100×20 at 90 degrees becomes 20×100, and at 45 degrees about 84.9 on
        // each side.
        if (rotation != 0) {
            double width = size.getWidth();
            double height = size.getHeight();
            double radian = rotation * Math.PI / 180.0;
            double rotateWidth = Math.abs(Math.cos(radian) * width) + Math.abs(Math.sin(radian) * height);
            double rotateHeight = Math.abs(Math.cos(radian) * height) + Math.abs(Math.sin(radian) * width);
            size = new TextSize(rotateWidth, rotateHeight);
        }
        return size;
    }

}
