package com.torverex.report.module.content;

import android.graphics.drawable.Drawable;

/**
 * src is set only through the constructor and has no setter. The no-arg constructor leaves it
 * null, and drawable stays null until set.
 */
public class DrawableCell extends CellContent {

    private String src;
    private Drawable drawable;
    private String name;
    private String url;
    private String tip;

    public DrawableCell() {
    }

    public DrawableCell(String src) {
        this.src = src;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getSrc() {
        return src;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
