/*
 * Draws a bitmap into the drawable's bounds in one of three ways chosen by the layout string. It
 * uses a filtering paint that also carries the alpha and the colour filter. The intrinsic size is
 * the bitmap's, and the drawable always reports itself as translucent.
 */
package com.torverex.report.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A cell's background image, placed by its layout: "stretch" fills the cell, "adapt" fits inside it
 * keeping the image's shape, centred; any other layout draws it at its size from the top left.
 */
public class BackgroundImageDrawable extends Drawable {
    private final Bitmap bitmap;
    private final String layout;
    /**
     * Bitmap filtering smooths the image when it is scaled.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BackgroundImageDrawable(Bitmap bitmap, String layout) {
        this.bitmap = bitmap;
        this.layout = layout;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if ("stretch".equals(layout)) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        } else if ("adapt".equals(layout)) {
            // The smaller of the two ratios keeps the whole image inside: bounds of 200x100 and a
            // 50x50 bitmap give scale min(4, 2) = 2, so a 100x100 image is drawn at left 50, top
            // 0.
            float scale = Math.min((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            float left = bounds.left + (bounds.width() - width) / 2;
            float top = bounds.top + (bounds.height() - height) / 2;
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), paint);
        } else {
            // A null or unknown layout lands here: the bitmap is drawn unscaled at the top left of
            // the bounds.
            canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
