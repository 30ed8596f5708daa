package com.torverex.report.module.content;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class ImageCell extends CellModel {

    private String src;
    private int width;
    private int height;
    private int left;
    private int top;
    private String alt; //替代文字
    private String name;
    /**
     * Held softly so the bitmap can be reclaimed under memory pressure. getBitmap then returns
     * null, and the image has to come from src again.
     */
    private SoftReference<Bitmap> bitmap;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        // The string form is the source, which is null if unset.
        return src;
    }
}
