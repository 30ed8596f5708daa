/*
 * Holds text formatting for a cell. Defaults are black, size 11, alignment 0, no bold, italic,
 * underline, strikethrough or shadow, and a typeface shared by all instances. Values are set and
 * read with no checks.
 */
package com.torverex.report.module.model;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextStyle {
    private int color = Color.BLACK;
    private float fontSize = 11;
    private int alignment = 0;
    /**
     * Created once when the class is loaded and shared by every instance, so no instance creates
     * its own typeface by default.
     */
    private static final Typeface defaultTypeface = Typeface.create("SimSun", Typeface.NORMAL);
    private Typeface typeface = defaultTypeface;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikethrough = false;
    private boolean shadow = false;
    private String fontFamily;
    /** The colour as the report wrote it, kept beside the parsed value. */
    private String colorString;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

}
