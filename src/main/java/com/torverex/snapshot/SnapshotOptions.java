/*
 * Immutable holder of the scale factor that SnapshotUtils.processBitmap applies to a captured
 * screen.
 */
package com.torverex.snapshot;

/**
 * How a screenshot is handed back: scaled by {@code scale} (1 keeps the screen's size).
 */
public class SnapshotOptions {
    private final float scale;

    public SnapshotOptions(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
