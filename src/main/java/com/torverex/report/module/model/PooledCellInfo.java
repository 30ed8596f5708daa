/*
 * Holds a cell's raw string attributes and recycles instances through a static pool of up to 10.
 * obtain takes an instance from the pool or allocates one, and recycle clears it and returns it,
 * so every instance handed out starts with all fields null. An instance must not be used after
 * recycle, since a later obtain may hand it to other code.
 */
package com.torverex.report.module.model;

import android.support.v4.util.Pools;

public class PooledCellInfo {
    private String content;
    private String format;
    private String src;
    private String unit;
    private String hint;
    private String tooltip;
    private String link;
    // A cell background: its type and value, the image layout, and a gradient's direction and colours.
    private String type;
    private String value;
    private String imageLayout;
    private String direction;
    private String beginColor;
    private String endColor;
    /**
     * SimplePool does no locking, so obtain and recycle must be called from one thread. Once 10
     * instances are pooled, further releases are refused and those instances are left for garbage
     * collection. Releasing an instance that is already pooled throws IllegalStateException, so
     * recycle must be called once per obtain.
     */
    private static final Pools.SimplePool<PooledCellInfo> pool = new Pools.SimplePool<>(10);

    /**
     * Private, so every instance comes through obtain.
     */
    private PooledCellInfo() {
    }

    public static PooledCellInfo obtain() {
        PooledCellInfo info = pool.acquire();
        if (info == null) {
            info = new PooledCellInfo();
        }
        // Every instance returned has all fields null, whether pooled or new.
        info.clear();
        return info;
    }

    /**
     * Every field has to be reset here, or values from an earlier user would survive into the next
     * obtain.
     */
    private void clear() {
        this.content = null;
        this.format = null;
        this.src = null;
        this.link = null;
        this.unit = null;
        this.hint = null;
        this.tooltip = null;
        this.type = null;
        this.value = null;
        this.imageLayout = null;
        this.direction = null;
        this.beginColor = null;
        this.endColor = null;
    }

    public void recycle() {
        clear();
        pool.release(this);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(String imageLayout) {
        this.imageLayout = imageLayout;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getBeginColor() {
        return beginColor;
    }

    public void setBeginColor(String beginColor) {
        this.beginColor = beginColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }
}
