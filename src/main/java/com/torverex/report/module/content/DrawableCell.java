package com.torverex.report.module.content;

import android.graphics.drawable.Drawable;

/**
 * Content of an "image" or "webimage" cell: its type, its image data (or, for a web image, its
 * uri), an image src to load instead, the image layout, and the drawable once loaded. type is set
 * only through the constructor and has no setter. The no-arg constructor leaves it null, and
 * drawable stays null until set.
 */
public class DrawableCell extends CellContent {

    private String type;
    private Drawable drawable;
    private String data;
    private String layout;
    private String src;

    public DrawableCell() {
    }

    public DrawableCell(String type) {
        this.type = type;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
