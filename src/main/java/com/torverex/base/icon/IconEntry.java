/*
 * Holds one icon as either a glyph or an image; the fields of the other kind stay null or 0.
 */
package com.torverex.base.icon;

/**
 * One registered icon: a font glyph (its character, size and colour) or an image (its uri and size
 * in px).
 */
public class IconEntry {
    public final String glyph;
    public final int fontSize;
    public final String color;
    public final String uri;
    public final int width;
    public final int height;

    public IconEntry(String glyph, int fontSize, String color) {
        this.glyph = glyph;
        this.fontSize = fontSize;
        this.color = color;
        this.uri = null;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Chosen over the glyph constructor by its third argument, which is an int height here and a
     * colour string there.
     */
    public IconEntry(String uri, int width, int height) {
        this.glyph = null;
        this.fontSize = 0;
        this.color = null;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }
}
