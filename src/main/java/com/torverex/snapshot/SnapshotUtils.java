/*
 * Crops a captured screen bitmap to width by height from its top-left corner, then rescales it
 * when asked, freeing the intermediate crop once a separate scaled bitmap replaces it.
 */
package com.torverex.snapshot;

import android.graphics.Bitmap;

public class SnapshotUtils {

    /**
     * The screen's pixels without the row padding past {@code width}, then scaled as the options
     * say. The source bitmap is left as it is.
     */
    public static Bitmap processBitmap(Bitmap bitmap, int width, int height, SnapshotOptions options) {
        Bitmap screen = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        float scale = options.getScale();
        // A zero or negative scale is treated like 1, and the crop is returned unscaled.
        if (scale <= 0 || scale == 1f) {
            return screen;
        }
        // Each side is rounded and kept at 1 pixel or more. A width of 1080 at scale 0.5 gives
        // 540, and a width of 1 at scale 0.1 rounds to 0 and is raised to 1.
        Bitmap scaled = Bitmap.createScaledBitmap(screen, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        // createScaledBitmap may return its source when the size is unchanged, so the crop is
        // recycled only when a different bitmap came back.
        if (scaled != screen) {
            screen.recycle();
        }
        return scaled;
    }
}
