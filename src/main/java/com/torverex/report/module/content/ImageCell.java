package com.torverex.report.module.content;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * Content of a "button" widget: its text, font size (px) and colours, and its icon.
 */
public class ImageCell extends CellModel {

    private String text;
    private int normalBackgroundColor;
    private int pressBackgroundColor;
    private int fontSize;
    private int textColor;
    private String iconData;
    private String iconSrc;
    /**
     * The icon, held softly so the bitmap can be reclaimed under memory pressure. getBitmap then
     * returns null, and the icon has to come from its data or src again.
     */
    private SoftReference<Bitmap> bitmap;

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNormalBackgroundColor() {
        return normalBackgroundColor;
    }

    public void setNormalBackgroundColor(int normalBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
    }

    public int getPressBackgroundColor() {
        return pressBackgroundColor;
    }

    public void setPressBackgroundColor(int pressBackgroundColor) {
        this.pressBackgroundColor = pressBackgroundColor;
    }

    public String getIconData() {
        return iconData;
    }

    public void setIconData(String iconData) {
        this.iconData = iconData;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public Bitmap getBitmap() {
        return bitmap != null ? bitmap.get() : null;
    }

    public void setBitmap(Bitmap bitmap) {
        // Even a null bitmap is wrapped, and getBitmap then reports null.
        this.bitmap = new SoftReference<>(bitmap);
    }

    @Override
    public String toString() {
        // The string form is the text, which is null if unset.
        return text;
    }
}
